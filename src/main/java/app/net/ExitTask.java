/*
 * Holds what an ended select thread leaves behind; run looks up the selector through
 * SelectThread.factoryOf and does all the cleanup in one pass.
 */
package app.net;

/**
 * Runs on the component's thread once the select thread has ended: it shuts the selector down
 * with the thread's reason (which stops the registered sockets), after a fatal failure also the
 * sockets registered when the thread ended, and, if no stop had been asked for, releases the
 * selector's own shutdown hold.
 */
final class ExitTask implements Runnable {
	private final SelectThread thread;
	private final ChannelBase[] toClose;
	private final PrioritizedItem reason;

	ExitTask(SelectThread thread, ChannelBase[] toClose, PrioritizedItem reason) {
		this.thread = thread;
		this.toClose = toClose;
		this.reason = reason;
	}

	@Override
	public final void run() {
		TcpSelector selector = SelectThread.factoryOf(thread);
		// isActive is read before stopSelector, since stopping may change it; the saved value
		// decides whether the hold is released at the end.
		boolean held = selector.isActive();
		TcpSelector.stopSelector(selector, reason);
		// Each listed channel gets the same reason as the selector; an empty array skips this
		// step.
		for (int i = 0; i < toClose.length; i++)
			toClose[i].shutdownWithReason(reason);
		if (held)
			TcpSelector.allowShutdownOf(selector, selector);
	}
}
