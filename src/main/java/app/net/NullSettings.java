package app.net;

public final class NullSettings implements Header {

	/**
	 * All text fields are null; the kind is 4 and the level zero.
	 */
	public final String group = null, program = null, banner = null, label = null;

	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	public final short getKind() {
		return 4;
	}
}
