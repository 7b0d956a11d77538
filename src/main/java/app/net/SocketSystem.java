/*
 * Holds one TCP factory used for both listening and connecting, the lock that guards the
 * dispatcher table, the settings and an optional connect limiter. current builds one shared
 * instance on first use.
 */
package app.net;

import app.collect.ChainedHashMap;
import util.xml.Diagnostics;

/**
 * A socket system: the factories sockets are listened on and connected with. Each SystemContext
 * has one over its TCP factory; components outside one share the process-wide one.
 */
public final class SocketSystem {
	private static SocketSystem current;

	/** Listens: factory.listen(context, address). */
	public final SocketFactory factory;

	/** Connects: connector.connect(bind, reuse, address, handle). */
	public final SocketFactory connector;

	public final MonitorPool lock = MonitorPool.get("socket system");

	/** The prefix dispatchers by the address they listen on; guarded by lock. */
	public final ChainedHashMap dispatchers = new ChainedHashMap();

	public final SocketSettings config = new SocketSettings();

	/** Limits the connects that run at once; null for no limit. */
	public ConnectionLimiter deferred;

	public SocketSystem(SocketFactory tcp) {
		this.factory = tcp;
		// Both fields name the same factory, so listening and connecting share one implementation.
		this.connector = tcp;
	}

	/**
	 * The process-wide one, made on first use, over the Java TCP sockets.
	 */
	public static synchronized SocketSystem current() {
		// Synchronizing on the class means concurrent first calls build only one instance.
		if (current == null)
			current = new SocketSystem(Diagnostics.getRecorder());
		return current;
	}
}
