/*
 * Address property with flags 10 that accepts only Integer values; null is refused.
 */
package app.net;

public final class IntegerOption extends AddressProperty {

	IntegerOption(String name) {
		super(name, 10);
	}

	@Override
	public final boolean acceptsValue(Object value) {
		return value instanceof Integer;
	}
}
