package app.buffer;

import app.net.Scheduler;

/**
 * Takes a task off a scheduler's start queue when it runs.
 */
final class ScheduledRunnable implements Runnable {
	private final Scheduler scheduler;
	private final Runnable task;

	ScheduledRunnable(Scheduler scheduler, Runnable task) {
		this.scheduler = scheduler;
		this.task = task;
	}

	@Override
	public final void run() {
		scheduler.removeStartRunnable(task);
	}
}
