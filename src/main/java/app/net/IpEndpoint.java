/*
 * Pairs an IpAddress with a port. All four constructors end in the IpAddress one, so the other
 * forms are first turned into an IpAddress.
 */
package app.net;

import java.net.InetAddress;

/**
 * An address plus a port that also extends IpAddressCodec. Equality compares the port and the host
 * through sameAs.
 */
public final class IpEndpoint extends IpAddressCodec {
	public static final IpEndpoint ANY = new IpEndpoint(IpAddress.ANY_V4, 0);
	public final IpAddress host;
	/**
	 * Filled by the first toString; host and port are final, so it is never rebuilt.
	 */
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
	public final boolean sameAs(final IpEndpoint other) {
		return other != null && this.port == other.port && this.host.sameAs(other.host);
	}

	public IpEndpoint(final IpAddress ipAddress, final int port) {
		this.host = ipAddress;
		this.port = port;
	}

	/**
	 * The hash is the sum of the port and the host hash. equals compares those same two parts.
	 */
	public final int hashCode() {
		// Endpoints that are equal under equals share a port and a sameAs host, so their hashes
		// match as long as IpAddress gives sameAs hosts equal hashes.
		return this.port + this.host.hashCode();
	}

	public final boolean equals(final Object o) {
		boolean result = false;
		// The class is final, so instanceof here is an exact type test.
		if (o != null && o instanceof IpEndpoint) {
			final IpEndpoint other = (IpEndpoint) o;
			if (this.port == other.port && this.host.sameAs(other.host)) {
				result = true;
			}
		}
		return result;
	}

	public IpEndpoint(final byte[] addressBytes, final int port) {
		this(new IpAddress(addressBytes), port);
	}

	public IpEndpoint(final InetAddress inetAddress, final int port) {
		this(new IpAddress(inetAddress), port);
	}

	public IpEndpoint(final int addressValue, final int port) {
		this(new IpAddress(addressValue), port);
	}
}
