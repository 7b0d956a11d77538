/*
 * Receiver endpoint for one prefix on a shared address, tied to the ports array that register
 * shares with the dispatcher.
 */
package app.net;

import app.buffer.OctoBuffer;

public final class PrefixStream extends ReceiverEndpoint {
    final PrefixProtocol protocol;
    private final int[] ports;

    /**
     * Rebuilds the PrefixProtocol when the base address or the port in ports[0] differs from it,
     * for example once a dynamic request has been given its port.
     */
    @Override
    public final void onShutdown(Protocol newAddress) {
        int port = this.ports[0];
        if (port != this.protocol.port || !newAddress.equals(this.protocol.base)) {
            this.address = new PrefixProtocol(newAddress, port, this.protocol.owner, (byte) 0);
        }
    }

    @Override
    public final void onReceive(OctoBuffer buffer, DuplexChannel conn) {
        // The prefix is echoed once known; the dispatcher writes a dynamic one into ports[0].
        if (this.ports[0] != 99999) {
            // With no buffer, a two-byte buffer holding the configured port is built and passed on
            // without being written. A given buffer must hold two bytes and is written to the
            // connection first; a short write closes the connection.
            if (buffer == null) {
                buffer = new OctoBuffer(2, (byte) 0);
                buffer.writeShort(this.protocol.port);
            } else {
                if (buffer.size() != 2) {
                    Check.isTrue(false, "exampleco.socket3.stream.SocketAddressPrefixstream.java(SocketAddressPrefixstream.java:227)");
                }
                int written = conn.write(buffer.slice(buffer.size));
                if (written != 2) {
                    SystemLog.log("Could not write 2 bytes of prefix response on " + conn, 12, "socksys");
                    conn.close();
                    return;
                }
            }
        }
        super.onReceive(buffer, conn);
    }

    PrefixStream(PrefixProtocol protocol, SocketContext socketContext, Protocol address, int[] ports) {
        super(socketContext, address);
        this.protocol = protocol;
        this.ports = ports;
    }
}
