/*
 * Runs the delayed start's startRunnable, so the job begins on whatever thread runs this task.
 */
package app.net;

/**
 * Posted on a connector's component when the limiter lets its job start: runs the job's start.
 */
final class StartConnectorTask implements Runnable {
	private final DelayedStart item;

	StartConnectorTask(DelayedStart item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.startRunnable.run();
	}
}
