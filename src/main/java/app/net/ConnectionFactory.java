package app.net;

import java.io.IOException;

/**
 * Creates sockets, listeners and selectors for one I/O backend. Subclasses supply the raw objects
 * and callers own what they receive.
 */
public abstract class ConnectionFactory {
    public static final BufferPool DEFAULT_POOL = new BufferPool();

    public abstract Acceptor newAcceptor() throws IOException;

    public abstract SocketConnection newConnection() throws IOException;

    public abstract AbstractSelector newSelector() throws IOException;

    public final SocketConnection openConnection(boolean reuseAddress, IpEndpoint endpoint) throws IOException {
        SocketConnection connection = newConnection();
        // If setting options or binding fails, the new connection is closed before the exception
        // is rethrown.
        try {
            connection.setReuseAddress(reuseAddress);
            connection.bind(endpoint);
            return connection;
        } catch (IOException e) {
            connection.close();
            throw e;
        }
    }

    public final Acceptor openAcceptor(IpEndpoint endpoint, boolean reuseAddress) throws IOException {
        Acceptor acceptor = newAcceptor();
        // Same close-then-rethrow rule as openConnection.
        try {
            acceptor.setReuseAddress(reuseAddress);
            acceptor.bind(endpoint);
            return acceptor;
        } catch (IOException e) {
            acceptor.close();
            throw e;
        }
    }
}
