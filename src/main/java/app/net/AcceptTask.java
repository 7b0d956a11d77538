package app.net;

public final class AcceptTask implements Runnable {
	final ListenTask owner;
	final String description;
	private final ReceiverEndpoint listener;

	@Override
	public final void run() {
		// Marks the accept as handled (flag 1) and unregisters this handler before starting the
		// accept, so this task is not dispatched again while the accept runs.
		this.owner.serverSocket.addFlags(1);
		this.owner.serverSocket.removeReadyHandler(this);
		new AcceptOperation(this.listener, this.owner.serverSocket, this, this.description).start();
	}

	AcceptTask(final ListenTask owner, final ReceiverEndpoint listener) {

		this.owner = owner;
		this.listener = listener;
		this.description = "Accept " + owner.serverSocket.localEndpoint();
	}
}
