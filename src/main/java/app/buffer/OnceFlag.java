/*
 * Synchronized claim returns false on the first call and true on every later call.
 */
package app.buffer;

import app.net.MonitorPool;

public final class OnceFlag
		extends MonitorPool {
	private boolean claimed = false;

	public final synchronized boolean claim() {
		boolean alreadyClaimed = claimed;

		claimed = true;
		return alreadyClaimed;
	}
}
