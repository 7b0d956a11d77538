/*
 * Adapts a ServerSocketChannel to Acceptor. Binding, accepting and local-address lookup convert
 * between IpEndpoint and socket addresses through SocketAddresses, and getChannel hands the same
 * channel to the base class for registration and closing.
 */
package app.net;

import java.io.IOException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public final class ServerChannel extends SocketChannelBase implements Acceptor {
    @Override
    public final void bind(final IpEndpoint l) throws IOException {
        // A null endpoint binds to null, which in java.net picks a wildcard address and an
        // ephemeral port.
        serverChannel.socket().bind(l == null ? null : SocketAddresses.toSocketAddress(l));
    }

    @Override
    public final SocketConnection accept() throws IOException {
        // In non-blocking mode, accept returns null when no connection is pending, and that null
        // is passed on.
        final SocketChannel sc = serverChannel.accept();
        return sc == null ? null : new NioSocketConnection(sc, true);
    }

    @Override
    public final void setReuseAddress(final boolean enable) {
        try {
            // This takes effect for a bind only when it is set before bind.
            serverChannel.socket().setReuseAddress(enable);
        } catch (final IOException e) {
            // A failure is only logged, so this call never throws.
            SystemLog.logWith("When setting reuseAddress: " + e, null, 138, "nio");
        }
    }

    ServerChannel(final ServerSocketChannel ch) {
        serverChannel = ch;
    }

    @Override
    public final IpEndpoint getLocalAddress() {
        return SocketAddresses.fromSocketAddress(serverChannel.socket().getLocalSocketAddress());
    }

    @Override
    final AbstractSelectableChannel getChannel() {
        return serverChannel;
    }

    ServerSocketChannel serverChannel;
}
