/*
 * Converts between IpEndpoint and java.net socket addresses.
 */
package app.net;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class SocketAddresses {

    public static IpEndpoint fromSocketAddress(SocketAddress socketAddress) {
        // Throws ClassCastException for any SocketAddress that is not an InetSocketAddress.
        final InetSocketAddress address = (InetSocketAddress) socketAddress;

        return new IpEndpoint(address.getAddress(), address.getPort());
    }

    public static SocketAddress toSocketAddress(IpEndpoint address) {
        return new InetSocketAddress(address.host.toInetAddress(), address.port);
    }

}
