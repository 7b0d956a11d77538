package app.net;

public class BooleanOption extends AddressProperty {

	BooleanOption(String name0, int unused, byte marker) {
		this(name0, unused);
	}

	BooleanOption(String name0) {
		this(name0, 14);
	}

	private BooleanOption(String key0, int unused) {
		super(key0, unused);
	}

	@Override
	public final boolean acceptsValue(Object value) {
		// Identity test: only the cached Boolean.TRUE passes, not another Boolean holding true.
		return value == Boolean.TRUE;
	}
}
