package app.net;

import java.io.IOException;

/**
 * Creates sockets, listeners and selectors for one I/O backend. Subclasses supply the raw objects
 * and callers own what they receive.
 */
public abstract class ConnectionFactory {
    public static final BufferPool DEFAULT_POOL = new BufferPool();

    public abstract Acceptor newFetcher() throws IOException;

    public abstract SocketConnection newConnection() throws IOException;

    public abstract AbstractSelector newSelectorPool() throws IOException;

    public final SocketConnection openConnection(boolean z, IpEndpoint endpoint) throws IOException {
        SocketConnection connection = newConnection();
        // If setting options or binding fails, the new connection is closed before the exception
        // is rethrown.
        try {
            connection.setReuseAddress(z);
            connection.bind(endpoint);
            return connection;
        } catch (IOException e) {
            connection.close();
            throw e;
        }
    }

    public final Acceptor openFetcher(IpEndpoint endpoint, boolean z) throws IOException {
        Acceptor fetcher = newFetcher();
        // Same close-then-rethrow rule as openConnection.
        try {
            fetcher.setReuseAddress(z);
            fetcher.bind(endpoint);
            return fetcher;
        } catch (IOException e) {
            fetcher.close();
            throw e;
        }
    }
}
