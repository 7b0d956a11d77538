package app.net;

public final class CloseIdleTask implements Runnable {
	final PrefixDispatcher owner;

	@Override
	public final void run() {
		// Shuts the dispatcher down only when it is still running and the drain returned non-null.
		// Otherwise it is left open.
		if (this.owner.isStarted() && PrefixDispatcher.drainHandlers(this.owner) != null) {
			PrefixDispatcher.shutdownForPrefix(this.owner);
		}
	}

	public CloseIdleTask(final PrefixDispatcher owner) {
		this.owner = owner;
	}
}
