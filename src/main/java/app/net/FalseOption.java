/*
 * Address property that refuses every address in acceptsConnection, whatever its flags.
 */
package app.net;

public final class FalseOption extends AddressProperty {

	FalseOption(String name, int flags) {
		super (name, flags);
	}

	@Override
	public final boolean acceptsConnection(Protocol address) {
		return false;
	}
}
