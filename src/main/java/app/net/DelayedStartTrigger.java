/*
 * Adapts a held DelayedStart to Runnable; run does nothing but invoke the stored task, so any
 * exception from it reaches the caller.
 */
package app.net;

/**
 * The start of a job the limiter held back: runs the task queued with the connector.
 */
final class DelayedStartTrigger implements Runnable {
	private final DelayedStart item;

	DelayedStartTrigger(DelayedStart item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.task.run();
	}
}
