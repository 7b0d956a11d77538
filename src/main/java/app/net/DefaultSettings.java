package app.net;

public final class DefaultSettings implements Header {

	public final String name, host, path;
	public final boolean enabled;

	/**
	 * Disabled, with name, host and path all null.
	 */
	public DefaultSettings() {
		enabled = false;
		name = host = path = null;
	}

	@Override
	public final int getFlags() {
		return 0;
	}

	@Override
	public final short getMode() {
		return 0;
	}
}
