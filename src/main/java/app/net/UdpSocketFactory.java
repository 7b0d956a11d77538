/*
 * The constructor takes UdpBufferSettings and discards them; the class otherwise only implements
 * Marker.
 */
package app.net;

/**
 * The Java UDP socket factory. No socket is made through it, so it keeps no buffer settings.
 */
public final class UdpSocketFactory implements Marker {
	public UdpSocketFactory(UdpBufferSettings settings) {
	}
}
