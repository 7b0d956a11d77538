package app.net;

import java.net.InetAddress;

/**
 * An address plus a port that also extends IpAddress2. Equality compares the port and the host
 * through sameAs.
 */
public final class Endpoint2 extends IpAddress2 {
	public static final Endpoint2 ANY = new Endpoint2(IpAddress.ANY_V4, 0);
	public final IpAddress host;
	private String cachedString;
	public final int port;

	/**
	 * Builds the "host:port" text on the first call and reuses it afterwards.
	 */
	public String toString() {
		if (this.cachedString == null) {
			final StringBuilder sb = new StringBuilder();
			sb.append(this.host.textForm()).append(":").append(this.port);
			this.cachedString = sb.toString();
		}
		return this.cachedString;
	}

	/**
	 * A null argument gives false.
	 */
	public final boolean sameAs(final Endpoint2 other) {
		return other != null && this.port == other.port && this.host.sameAs(other.host);
	}

	public Endpoint2(final IpAddress ipAddress, final int port) {
		this.host = ipAddress;
		this.port = port;
	}

	/**
	 * The hash is the sum of the port and the host hash. equals compares those same two parts.
	 */
	public final int hashCode() {
		return this.port + this.host.hashCode();
	}

	public final boolean equals(final Object o) {
		boolean result = false;
		if (o != null && o instanceof Endpoint2) {
			final Endpoint2 endpoint2 = (Endpoint2) o;
			if (this.port == endpoint2.port && this.host.sameAs(endpoint2.host)) {
				result = true;
			}
		}
		return result;
	}

	public Endpoint2(final byte[] addressBytes, final int port) {
		this(new IpAddress(addressBytes), port);
	}

	public Endpoint2(final InetAddress inetAddress, final int port) {
		this(new IpAddress(inetAddress), port);
	}

	public Endpoint2(final int addressValue, final int port) {
		this(new IpAddress(addressValue), port);
	}
}
