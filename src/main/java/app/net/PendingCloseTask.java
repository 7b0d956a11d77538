/*
 * Cancels every receiver channel in the array it was built with, in order from first to last, each
 * time it runs.
 */
package app.net;

/**
 * Closes, on the worker, the channels a stopped component still had open.
 */
final class PendingCloseTask implements Runnable {
	private final ReceiverChannel[] channels;

	PendingCloseTask(ComponentWorker worker, ReceiverChannel[] channels) {
		this.channels = channels;
	}

	@Override
	public final void run() {
		for (int i = 0; i < channels.length; i++) {
			channels[i].cancel();
		}
	}
}
