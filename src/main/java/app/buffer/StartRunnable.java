package app.buffer;

import app.net.Stoppable;

/**
 * Holds one target and invokes its stop method each time it runs.
 */
public final class StartRunnable implements Runnable {
	private final Stoppable starter;

	StartRunnable(Stoppable s) {
		this.starter = s;
	}

	@Override
	public final void run() {
		this.starter.stop();
	}

	@Override
	public final String toString() {
		return "arStart of " + this.starter;
	}
}
