/*
 * Address property that accepts only the Boolean.TRUE instance, compared by reference; the
 * one-argument constructor uses flags 14.
 */
package app.net;

public class BooleanOption extends AddressProperty {

	BooleanOption(String name, int flags, byte marker) {
		this(name, flags);
	}

	BooleanOption(String name) {
		this(name, 14);
	}

	private BooleanOption(String name, int flags) {
		super(name, flags);
	}

	@Override
	public final boolean acceptsValue(Object value) {
		return value == Boolean.TRUE;
	}
}
