package app.net;

public final class DeliverResultTask implements Runnable {
	final ConnectTask2 owner;
	private final TcpEndpoint handle;

	@Override
	public final void run() {
		// Stops the owner's connector with a cause built from the handle's failure reason.
		this.owner.connector.onStop(StopCause.of(this.handle, this.handle.getSource()));
	}

	DeliverResultTask(final ConnectTask2 owner, final TcpEndpoint handle) {

		this.owner = owner;
		this.handle = handle;
	}
}
