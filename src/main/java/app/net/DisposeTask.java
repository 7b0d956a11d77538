/*
 * Defers Lifecycle.dispose, not close, to whatever later runs this task, so failures are logged
 * instead of thrown.
 */
package app.net;

/**
 * Disposes a socket. A moving socket is disposed this way if its new component ends before the
 * move completes.
 */
final class DisposeTask implements Runnable {
	private final Lifecycle target;

	DisposeTask(Lifecycle target) {
		this.target = target;
	}

	@Override
	public final void run() {
		target.dispose();
	}
}
