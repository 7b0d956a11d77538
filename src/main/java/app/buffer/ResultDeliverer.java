/*
 * Deferred stop notice: tells the handler the source stopped, using the source's result as the
 * cause, or STOP_CALLED when that result is null.
 */
package app.buffer;

import app.net.StatusHandler;
import app.net.Handler;
import app.net.StopCause;

public final class ResultDeliverer implements Runnable {
	private final StatusHandler source;
	private final Handler listener;

	ResultDeliverer(StatusHandler sc, Handler sf) {
		this.source = sc;
		this.listener = sf;
	}

	@Override
	public final void run() {
		final Object result = source.getSource();
		if (result != null) {
			listener.onStop(StopCause.of(source, result));
		} else {
			listener.onStop(StopCause.of(source, StopCause.STOP_CALLED));
		}
	}
}
