package app.net;

public final class DeliverResultTask implements Runnable {
	final ConnectTask2 owner;
	private final ConnectHandle handle;

	@Override
	public final void run() {
		// Stops the owner's connector with a cause built from the handle's failure reason.
		this.owner.connector.stop(StopCause.of(this.handle, this.handle.failureReason()));
	}

	DeliverResultTask(final ConnectTask2 owner, final ConnectHandle handle) {

		this.owner = owner;
		this.handle = handle;
	}
}
