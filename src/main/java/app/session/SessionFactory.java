/*
 * The Reactor of the connecting side: frames go out through the handshake field instead of peer,
 * so that field must be set before sessions send or close.
 */
package app.session;

import app.net.SyncComponent;
import app.net.session.Interpreter;
import app.net.session.Reactor;

/**
 * The player's end of its connection to the engine once the handshake is accepted: it opens
 * sessions of a type on the connection, and runs until the connection ends.
 */
public final class SessionFactory extends Reactor {
    /**
     * The handshake of the connection, which carries the sessions' frames.
     */
    public HandshakeBase handshake;

    public SessionFactory(SyncComponent component) {
        super(component);
        // The side that made the connection opens odd session numbers.
        nextId = 1;
    }

    @Override
    protected final Interpreter link() {
        return handshake;
    }

    /**
     * Connected means only that this reactor has not yet stopped.
     */
    public final boolean isConnected() {
        return !isStopped();
    }
}
