/*
 * Shared state of a serial task queue: the component that schedules, the pending set, and one
 * reusable wake task that DeferredTaskRemoval schedules again after each completion.
 */
package app.util;

import app.buffer.DeferredTask;
import app.collect.HashArraySet;
import app.net.SyncComponent;

/**
 * Runs deferred tasks one at a time, in the order queued, on its component. When the queue wakes
 * it starts the first pending task; that one stays first until it has completed and been removed
 * (DeferredTaskRemoval), which wakes the queue for the next.
 */
public final class DeferredQueue {
	public final SyncComponent scheduler;
	public final HashArraySet pending = new HashArraySet(7);
	public final Runnable wakeTask = new Runnable() {
		@Override
		public void run() {
			// With nothing pending the wake does nothing, and the queue idles until the next wake.
			if (!pending.isEmpty())
				((DeferredTask) pending.first()).start();
		}
	};

	public DeferredQueue(SyncComponent scheduler) {
		this.scheduler = scheduler;
	}
}
