/*
 * Address property of type 148 that rejects every value and accepts only TcpAddress or
 * PrefixProtocol connections.
 */
package app.net;

public final class TypeFilter extends AddressProperty {
	TypeFilter(final String n) {
		super(n, 148);
	}

	@Override public final boolean acceptsValue(final Object o) {
		return false;
	}

	@Override public final boolean acceptsConnection(final Protocol con) {
		return (con instanceof TcpAddress) || (con instanceof PrefixProtocol);
	}
}
