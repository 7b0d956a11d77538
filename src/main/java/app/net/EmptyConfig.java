package app.net;

/**
 * Header that reports zero flags and mode zero.
 */
public final class EmptyConfig implements Header {

	@Override
	public final int getFlags() {
		return 0;
	}

	@Override
	public final short getMode() {
		return 0;
	}
}
