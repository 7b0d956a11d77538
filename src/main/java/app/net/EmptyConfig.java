package app.net;

/**
 * Log item of kind 6 at level zero.
 */
public final class EmptyConfig implements Header {

	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	public final short getKind() {
		return 6;
	}
}
