package app.net;

public final class ShutdownHook implements Runnable {
	final OpThread owner;
	private final PrioritizedItem handle;

	@Override
	public final void run() {
		// Sets ownerOf(owner) as its own result first, and only then delivers handle.
		BlockingOp.completeWith(OpThread.ownerOf(owner), OpThread.ownerOf(owner));
		BlockingOp.deliver(OpThread.ownerOf(owner), handle);
	}

	ShutdownHook(final OpThread _owner, final PrioritizedItem _handle) {
		owner = _owner;
		handle = _handle;
	}

	@Override public final String toString() {
		return "Shutdown for " + OpThread.ownerOf(owner);
	}
}
