package app.stream;

/** Sets the state of a stream session's state machine to 5. */
public final class SessionInitTask implements Runnable {

	final StreamSession owner;

	@Override
	public final void run() {
		// This runs as the close hook that the StreamSession constructor adds.
		StreamSession.getRateLimiter(this.owner).setState((byte) 5);
	}

	SessionInitTask(StreamSession owner) {
		this.owner = owner;
	}
}
