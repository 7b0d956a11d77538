/*
 * When run, removes the selector from the main component's shutdown preventors, undoing the hold
 * that SocketContext.lookup registered for it.
 */
package app.net;

/**
 * Lets a component's main component complete once the selector it waits for has shut down.
 */
final class SelectorRelease implements Runnable {
	private final StandardShutdown main;
	private final Object selector;

	SelectorRelease(StandardShutdown main, Object selector) {
		this.main = main;
		this.selector = selector;
	}

	@Override
	public final void run() {
		main.allowShutdown(selector);
	}
}
