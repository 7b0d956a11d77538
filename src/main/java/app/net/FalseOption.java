package app.net;

public final class FalseOption extends AddressProperty {

	FalseOption(String name0, int unused) {
		super (name0, unused);
	}

	/**
	 * Rejects every address, whatever the option's value.
	 */
	@Override
	public final boolean acceptsConnection(Protocol address) {
		return false;
	}
}
