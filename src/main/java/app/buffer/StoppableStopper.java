/*
 * Runnable wrapper that calls stop on one Stoppable each time run is called; toString names the
 * target.
 */
package app.buffer;

import app.net.Stoppable;

/**
 * Holds one target and invokes its stop method each time it runs.
 */
public final class StoppableStopper implements Runnable {
	private final Stoppable stoppable;

	StoppableStopper(Stoppable s) {
		this.stoppable = s;
	}

	@Override
	public final void run() {
		this.stoppable.stop();
	}

	@Override
	public final String toString() {
		return "arStart of " + this.stoppable;
	}
}
