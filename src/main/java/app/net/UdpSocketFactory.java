package app.net;

/**
 * The Java UDP socket factory, with the send and receive buffer sizes its sockets get.
 */
public final class UdpSocketFactory implements Marker {
	final UdpBufferSettings settings;

	public UdpSocketFactory(UdpBufferSettings settings) {
		this.settings = settings;
	}
}
