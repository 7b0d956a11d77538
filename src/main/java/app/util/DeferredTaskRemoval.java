/*
 * Ends one step of a DeferredQueue; the next task starts only through the wake task this
 * schedules.
 */
package app.util;

import app.buffer.DeferredTask;

/**
 * Run once a deferred task has completed: takes it off its queue and wakes the queue.
 */
public final class DeferredTaskRemoval implements Runnable {
	private final DeferredQueue queue;
	private final DeferredTask task;

	public DeferredTaskRemoval(DeferredQueue queue, DeferredTask task) {
		this.queue = queue;
		this.task = task;
	}

	@Override
	public final void run() {
		queue.pending.remove(task);
		// Handed to scheduleMT rather than called directly, so the next task starts when the
		// scheduler runs the wake task.
		queue.scheduler.scheduleMT(queue.wakeTask);
	}
}
