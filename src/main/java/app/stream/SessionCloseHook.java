/*
 * Runnable holding one StreamSession; each run writes the fixed byte 5 into that session's state
 * machine, however often it runs.
 */
package app.stream;

/** Sets the state of a stream session's state machine to 5. */
public final class SessionCloseHook implements Runnable {

	final StreamSession owner;

	@Override
	public final void run() {
		// This runs as the close hook that the StreamSession constructor adds.
		StreamSession.getStateMachine(this.owner).setState((byte) 5);
	}

	SessionCloseHook(StreamSession owner) {
		this.owner = owner;
	}
}
