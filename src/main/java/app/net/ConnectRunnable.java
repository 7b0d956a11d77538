/*
 * Reads the socket from task when it runs, which is the one ConnectOperation built. stopNotice is
 * the task that ConnectOperation added as a start runnable.
 */
package app.net;

/**
 * Runs when the pending connect of a ConnectOperation has completed or failed. The completion no
 * longer needs the stop notice for the socket, and gets the socket; a failed socket fails it.
 */
final class ConnectRunnable implements Runnable {
	private final ConnectOperation task;
	private final TcpEndpoint completion;
	private final DeliverResultTask stopNotice;

	ConnectRunnable(ConnectOperation task, TcpEndpoint completion, DeliverResultTask stopNotice) {
		this.task = task;
		this.completion = completion;
		this.stopNotice = stopNotice;
	}

	@Override
	public void run() {
		// Removed before onConnected, so completion no longer holds it when the socket arrives.
		completion.removeStartRunnable(stopNotice);
		completion.onConnected(task.socket);
	}
}
