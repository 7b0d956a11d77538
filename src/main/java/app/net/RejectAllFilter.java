/*
 * Address property of type 146 that refuses every connection.
 */
package app.net;

public final class RejectAllFilter extends AddressProperty {
	@Override public final boolean acceptsConnection(final Protocol conn) {
		return false;
	}

	RejectAllFilter(final String n) {
		super(n, 146);
	}
}
