/*
 * The flags start out false; the network map and the listen address map are created with the
 * settings and never replaced.
 */
package app.net;

import app.collect.ChainedHashMap;

/**
 * The socket system's settings: what it logs, the named networks, the shared address cache.
 */
public final class SocketSettings {
	public boolean debug;
	public boolean logReceives;
	public boolean logRejects;

	/** The named networks, name to IpAddress. */
	public final ChainedHashMap pnets = new ChainedHashMap();

	public final ListenAddressMap listenAddresses = new ListenAddressMap();
}
