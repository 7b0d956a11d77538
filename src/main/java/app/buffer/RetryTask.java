package app.buffer;

import app.net.Channel;
import app.net.DuplexChannel2;
import app.net.StopCause;

public final class RetryTask
		implements Runnable {
	private final DuplexChannel2 source;
	private final Channel target;

	/**
	 * Sends the target a StopCause built from the source and that source's own getSource value.
	 */
	public final void run() {
		target.onEvent(StopCause.of(source, source.getSource()));
	}

	public final String toString() {
		return "arNevermind on " + target;
	}

	RetryTask(Channel target, DuplexChannel2 source) {
		this.target = target;
		this.source = source;
	}
}
