/*
 * Keeps a depth counter, starting at one, under a pooled monitor; release wakes that monitor's
 * waiters when depth returns to one.
 */
package app.buffer;

import app.net.MonitorPool;

public final class PauseLatch {
	private int depth = 1;
	private final MonitorPool lock = MonitorPool.of(this);

	public final void release() {
		synchronized (lock) {
			depth++;

			if (depth == 1)
				lock.notifyAll();
		}
	}

	public final void acquire() {
		synchronized (lock) {
			depth--;
		}
	}
}
