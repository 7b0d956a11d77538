package app.net;

public final class DeliverResultTask implements Runnable {
	final ConnectOperation owner;
	private final TcpEndpoint completion;

	@Override
	public final void run() {
		// Stops the owner's socket with a cause built from the completion's failure reason.
		this.owner.socket.onStop(StopCause.of(this.completion, this.completion.getSource()));
	}

	DeliverResultTask(final ConnectOperation owner, final TcpEndpoint completion) {

		this.owner = owner;
		this.completion = completion;
	}
}
