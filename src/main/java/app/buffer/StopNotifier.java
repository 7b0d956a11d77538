/*
 * Runnable that passes a stop to target. source.getSource() is read when run is called, not when
 * the notifier is built, so the cause carries the source's value at that moment.
 */
package app.buffer;

import app.net.StopListener;
import app.net.StatusHandler;
import app.net.StopCause;

public final class StopNotifier
		implements Runnable {
	private final StatusHandler source;
	private final StopListener target;

	/**
	 * Sends the target a StopCause built from the source and that source's own getSource value.
	 */
	public final void run() {
		target.onEvent(StopCause.of(source, source.getSource()));
	}

	public final String toString() {
		return "arNevermind on " + target;
	}

	StopNotifier(StopListener target, StatusHandler source) {
		this.target = target;
		this.source = source;
	}
}
