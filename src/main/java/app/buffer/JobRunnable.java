package app.buffer;

import app.net.Action;

/**
 * Runs an action as a task.
 */
final class JobRunnable implements Runnable {
	private final Action job;

	JobRunnable(Action job) {
		this.job = job;
	}

	@Override
	public final void run() {
		job.execute();
	}
}
