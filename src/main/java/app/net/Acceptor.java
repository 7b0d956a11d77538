/*
 * Contract for a registrable listening socket: bind it to an IpEndpoint, then take one connection
 * per accept call.
 */
package app.net;

import java.io.IOException;

/**
 * Listening socket: bound once, then hands out the accepted connections.
 */
public interface Acceptor extends Registrable {
    void bind(IpEndpoint endpoint) throws IOException;

    void setReuseAddress(boolean enable);

    /**
     * Returns null when no connection is pending on a non-blocking socket.
     */
    SocketConnection accept() throws IOException;

    IpEndpoint getLocalAddress();
}
