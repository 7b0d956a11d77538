package app.net;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * Java NIO backend. Each call opens a new channel or Selector, which the caller must close.
 */
public final class NioFactory extends ConnectionFactory {
    @Override
    public final Acceptor newAcceptor() throws IOException {
        return new ServerChannel(ServerSocketChannel.open());
    }

    @Override
    public final SocketConnection newConnection() throws IOException {
        return new NioSocketConnection(SocketChannel.open(), false);
    }

    @Override
    public final String toString() {
        return "JavaNIO";
    }

    @Override
    public final AbstractSelector newSelector() throws IOException {
        return new SelectorPoller(this, Selector.open());
    }
}
