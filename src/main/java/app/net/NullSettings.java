package app.net;

public final class NullSettings implements Header {

	/**
	 * All text fields are null, and flags and mode are zero.
	 */
	public final String name = null, host = null, path = null, label = null;

	@Override
	public final int getFlags() {
		return 0;
	}

	@Override
	public final short getMode() {
		return 0;
	}
}
