package app.net;

/**
 * Runs when the pending connect of a ConnectTask2 has completed or failed. The completion no longer
 * needs the stop notice for the socket, and gets the socket; a failed socket fails it.
 */
final class ConnectRunnable implements Runnable {
	private final ConnectTask2 task;
	private final TcpEndpoint completion;
	private final DeliverResultTask stopNotice;

	ConnectRunnable(ConnectTask2 task, TcpEndpoint completion, DeliverResultTask stopNotice) {
		this.task = task;
		this.completion = completion;
		this.stopNotice = stopNotice;
	}

	@Override
	public void run() {
		completion.removeStartRunnable(stopNotice);
		completion.onConnected(task.connector);
	}
}
