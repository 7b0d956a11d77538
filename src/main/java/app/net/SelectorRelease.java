package app.net;

/**
 * Lets a component's main component complete once the selector it waits for has shut down.
 */
final class SelectorRelease implements Runnable {
	private final ShutdownHandler2 main;
	private final Object selector;

	SelectorRelease(ShutdownHandler2 main, Object selector) {
		this.main = main;
		this.selector = selector;
	}

	@Override
	public final void run() {
		main.allowShutdown(selector);
	}
}
