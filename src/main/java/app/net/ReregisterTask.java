/*
 * Runs under the factory's select lock, so setting the new wakeup selector and checking for
 * pending work happen as one step. When work is already pending, the new selector is woken at
 * once, so runnables queued before the switch are not left waiting on the old one.
 */
package app.net;

/**
 * Tells the selector, on the component's thread, which selector its pending runnables now wake,
 * and wakes it for those queued before.
 */
final class ReregisterTask implements Runnable {
	private final SelectThread thread;
	private final AbstractSelector selector;

	ReregisterTask(SelectThread thread, AbstractSelector selector) {
		this.thread = thread;
		this.selector = selector;
	}

	@Override
	public final void run() {
		TcpSelector factory = SelectThread.factoryOf(thread);
		synchronized (factory.selectLock) {
			TcpSelector.setWakeup(factory, selector);
			if (factory.pending != null)
				selector.wakeup();
		}
	}
}
