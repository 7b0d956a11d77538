package app.net;

import app.buffer.Latch;
import app.collect.Cursor;
import app.collect.HashSetWrapper;
import app.collect.ObjectCollection;

public final class TcpSelector extends StandardShutdown implements Runnable {
	/**
	 * The reason used on fatal problems with the selector.
	 */
	private final static PrioritizedItem FATAL_REASON = ReasonFactory.newReason(40107,
	    "Fatal problem with TcpSelector");

	SelectCounter handler;

	/**
	 * The ready set from the latest select.
	 */
	ObjectCollection readySet;

	/**
	 * Runnables queued by {@link #addPending}; guarded by {@link #selectLock}.
	 */
	RunQueue pending;

	/*
	 * Woken by addPending after a runnable has been queued.
	 */
	private AbstractSelector wakeup;

	/*
	 * Woken by wakeSelector and closed on shutdown.
	 */
	private AbstractSelector selector;

	/**
	 * True while {@link #run} dispatches the ready set.
	 */
	boolean running = false;


	/**
	 * Released at the end of each {@link #run}.
	 */
	final Latch lock = new Latch((byte) 0);

	/**
	 * Used as the lock for pending, for wakeup and for the shutdown work in rewriteReason.
	 */
	final MonitorPool selectLock = MonitorPool.get(this + " select");

	/*
	 * The key handlers to stop on shutdown.
	 */
	final HashSetWrapper keys = new HashSetWrapper();

	boolean busy = false;

	final TcpSocketFactory socketFactory;

	final ConnectionFactory connectionFactory;

	final SerialTaskRunner taskRunner;

	SelectThread selectThread;

	private void wakeSelector() {
		AbstractSelector k = selector;
		if (k != null)
			k.wakeup();
	}

	static void wakeSelectorOf(TcpSelector self) {
		self.wakeSelector();
	}

	/**
	 * Creates a selector and starts its select thread.
	 */
	public TcpSelector(TcpSocketFactory socketFactory, SyncComponent component) {
		super(component);
		this.socketFactory = socketFactory;
		connectionFactory = socketFactory.owner;
		taskRunner = new SerialTaskRunner(component);
		// The task runner is shut down as a child. The latch is released when our shutdown starts.
		addChildRunnable(new ChildStopperKey(this, taskRunner));
		addChildRunnable(lock);

		selectThread = new SelectThread(this);
		// The selector holds its own shutdown preventor. The thread is launched only if that
		// registration succeeded, that is, before the start queue is drained.
		if (preventShutdown(this))
			selectThread.start();
	}

	@Override
	protected final Object rewriteReason(int cause, Object reason) {
		synchronized (selectLock) {
			// The status is set here under the lock, so doShutdown sees the handler already
			// stopped after this call returns.
			setStatus(cause, reason);

			AbstractSelector k = selector;
			if (k != null)
				k.close();
			Object[] hs = keys.snapshot();
			for (int i = 0; i < hs.length; i++) {
				ChannelBase sh = (ChannelBase) hs[i];
				sh.onStop(getChildStatus());
				// readyOps -1 marks the dispatch as a shutdown notice rather than a real ready
				// set.
				sh.readyOps = -1;
				sh.handleReady();
			}

		}
		return super.rewriteReason(cause, reason);
	}

	final static PrioritizedItem getFatalReason() {
		return FATAL_REASON;
	}

	@Override
	public final void run() {
		if (handler != null)
			handler.count(readySet.size());

		running = true;
		Cursor it = readySet.iterator();
		// Dispatch stops early once stopped, but readySet is still cleared and the latch still
		// released below.
		while (it.hasNext() && !isStopped()) {
			SelectableKey key = (SelectableKey) it.next();
			ChannelBase sh = (ChannelBase) key.attachment;
			sh.readyOps = key.readyOps();
			sh.handleReady();
		}
		running = false;
		readySet = null;
		lock.release();
	}

	static boolean stopSelector(TcpSelector self, PrioritizedItem reason) {
		return self.stopExplicit(reason);
	}

	/**
	 * Allow the shutdown to proceed.
	 */
	@Override
	public final void onStop(StopCause reason) {
		// Acts only while active, so the status swap and wake-up happen at most once per active
		// period.
		if (isActive()) {
			swapStatus(10007);
			wakeSelector();
			allowShutdown(this);
		}
	}

	/**
	 * True until a stop is asked for: the status is a running one other than 10007 (stopping).
	 */
	final boolean isActive() {
		return isStarted() && status != 10007;
	}

	static void setWakeup(TcpSelector self, AbstractSelector wakeup) {
		self.wakeup = wakeup;
	}

	/*
	 * Queues a runnable for the selector thread and wakes the selector.
	 */
	static void addPending(TcpSelector self, Runnable job) {
		// pending is created lazily and filled under the same lock the selector thread uses.
		synchronized (self.selectLock) {
			if (self.pending == null)
				self.pending = new RunQueue();
			self.pending.register(job);
			AbstractSelector local = self.wakeup;
			if (local != null)
				local.wakeup();
		}
	}

	static AbstractSelector getWakeup(TcpSelector self) {
		return self.wakeup;
	}

	/**
	 * The detail string for this selector.
	 */
	@Override
	public final String toString() {
		return "TCP selector for " + component.componentName;
	}

	static void allowShutdownOf(TcpSelector self, Object preventor) {
		self.allowShutdown(preventor);
	}

	static AbstractSelector getSelector(TcpSelector self) {
		return self.selector;
	}

	static void setSelector(TcpSelector self, AbstractSelector selector) {
		self.selector = selector;
	}
}
