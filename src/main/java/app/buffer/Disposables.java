package app.buffer;

import app.net.Stoppable;

/**
 * Turns resources into runnables that dispose of them, for owners that run such runnables when
 * they end.
 */
public final class Disposables {
	private Disposables() {
	}

	/**
	 * A runnable that stops the resource.
	 */
	public static Runnable wrap(final Stoppable resource) {
		return resource::stop;
	}
}
