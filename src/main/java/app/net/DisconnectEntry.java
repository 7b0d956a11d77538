/*
 * A loggable Header record of a disconnect, with level 0 and kind 7; the formatters print its
 * source, target and detail.
 */
package app.net;

public final class DisconnectEntry implements Header {

	public final String source, target, detail;
	public final boolean enabled;

	/**
	 * Disabled, with source, target and detail all null.
	 */
	public DisconnectEntry() {
		enabled = false;
		source = target = detail = null;
	}

	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	public final short getKind() {
		return 7;
	}
}
