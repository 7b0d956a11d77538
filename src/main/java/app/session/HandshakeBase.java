/*
 * An Interpreter that uses session 0 for a one-time handshake and routes every other session
 * number to the SessionFactory held in the session field. The handshake is the first frame queued,
 * in onStart, before reading is enabled; a single reply is checked by onMessage and forwarded to
 * replyTo.
 */
package app.session;

import app.buffer.ByteSequence;
import app.buffer.OctoBuffer;
import app.net.DuplexChannel;
import app.net.SyncComponent;
import app.net.XmlReceiver;
import app.net.session.Interpreter;
import app.net.session.Reactor;
import util.xml.AbstractXmlNode;
import util.xml.XmlElement;

/**
 * The player's side of its connection to the engine. On start it sends the handshake it was given
 * on session 0; the one reply element goes through onMessage to the reply receiver, and later
 * frames go to the session factory. There is no encryption: the cipher is not used.
 */
public abstract class HandshakeBase extends Interpreter {
    public SessionFactory session;
    /**
     * Gets the handshake reply; set by the owner before start.
     */
    public XmlReceiver replyTo;
    private final ByteSequence handshake;
    /**
     * Set after the first accepted reply; any later session-0 frame ends the connection.
     */
    private boolean replied = false;

    protected HandshakeBase(SyncComponent component, ByteSequence handshake, DuplexChannel connection, String cipher) {
        super(component, new OctoBuffer(), connection, "handshake");
        this.handshake = handshake;
    }

    /**
     * Sees the handshake reply before it is passed on; false stops the connection.
     */
    public abstract boolean onMessage(String message, AbstractXmlNode e);

    @Override
    protected final Reactor target() {
        // Until session is set, frames for other numbers end the connection through
        // Interpreter.deliver.
        return session;
    }

    @Override
    protected final void onStart() {
        byte[] request = new byte[handshake.size()];
        handshake.copyTo(request, 0);
        sendFrame(0, request);
        super.onStart();
    }

    @Override
    protected final void deliver(int id, XmlElement message) {
        if (id != 0) {
            super.deliver(id, message);
        } else if (replied || message == null || !onMessage("Handshake reply", message)) {
            fail("Unexpected handshake message: " + message);
        } else {
            replied = true;
            replyTo.receiveXml(message);
        }
    }
}
