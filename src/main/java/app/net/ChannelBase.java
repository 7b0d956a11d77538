/*
 * Every status query derives from reason alone. While it is null the socket is open, reports code
 * 10000 and isStarted. Once it is set, the code is the reason's priority, the source is its item,
 * and isFinished holds only for 40001.
 */
package app.net;

import app.buffer.OneShotListener;

/**
 * One socket registered on a TcpSelector (its key handler). The selector thread collects the
 * ready keys and the component's thread dispatches them here to the handlers of the interest set;
 * the interest set goes to the selection key. Shut down with a reason, the socket leaves the
 * selector and is closed, and the finish listeners run; its status is then the reason's code.
 */
public abstract class ChannelBase extends InterestSet implements ReceiverChannel {
	/** The selector this socket is registered on. */
	final TcpSelector owner;

	/** The socket. */
	final Registrable socket;

	/** The key on the current selector; null until the select thread has opened one. */
	SelectableKey key;

	/** The interest set as last applied; registered again when the selector is rebuilt. */
	int ops;

	/** The ready set to dispatch; -1 tells the handlers that the selector shuts down. */
	int readyOps;

	/** Set once, when the socket is shut down or moved. */
	PrioritizedItem reason;

	/** The finish listeners, run once when the socket is shut down or moved. */
	final OneShotListener finishListeners = new OneShotListener();

	/**
	 * Registers the socket, non-blocking, on the selector's current selector, or on the next one
	 * the select thread opens.
	 * 
	 * @throws ConnectionException
	 *             if the selector has shut down
	 */
	ChannelBase(TcpSelector owner, Registrable socket) throws ConnectionException {
		super(owner.component);
		this.owner = owner;
		this.socket = socket;
		socket.setBlocking();
		// The stopped check, the add to owner.keys and the registration happen under one hold of
		// selectLock, the lock that applyInterest and shutdownWithReason also take.
		synchronized (owner.selectLock) {
			if (owner.isStopped())
				throw new ConnectionException(owner + " has shut down");
			owner.keys.add(this);
			AbstractSelector sel = TcpSelector.getSelector(owner);
			if (sel != null) {
				// register may return null, and then key stays null as when no selector is open.
				key = socket.register(sel);
				if (key != null)
					key.attachment = this;
			}
		}
		TcpSelector.wakeSelectorOf(owner);
	}

	/**
	 * Runs the handlers for the ready set in readyOps.
	 */
	final void handleReady() {
		ready = readyOps;
		dispatch();
	}

	@Override
	protected final void applyInterest(int mode) {
		synchronized (owner.selectLock) {
			// ops is stored even while key is null, so the mode is not lost before the select
			// thread opens a key.
			ops = mode;
			if (key != null)
				key.setInterestOps(mode);
		}
		// While the ready set is dispatched, the select thread waits and selects with the new
		// interest set afterwards; otherwise it is woken to pick it up.
		if (!owner.running)
			TcpSelector.wakeSelectorOf(owner);
	}

	final boolean isOpen() {
		return reason == null;
	}

	@Override
	public final int getId() {
		return reason == null ? 10000 : reason.getPriority();
	}

	@Override
	public final Object getSource() {
		return reason == null ? null : reason.getItem();
	}

	@Override
	public final String getStatusText() {
		return reason == null ? StatusCodes.describe(10000) : String.valueOf(reason.getItem());
	}

	@Override
	public final boolean isStarted() {
		// isStarted is true only while open, and isRunning and isStopped only after shutdown, so
		// exactly one side holds at a time.
		return reason == null;
	}

	@Override
	public final boolean isRunning() {
		return reason != null;
	}

	@Override
	public final boolean isStopped() {
		return reason != null;
	}

	@Override
	public final boolean isFinished() {
		return getId() == 40001;
	}

	@Override
	public final void cancel() {
		// cancel goes through onStop, so a subclass override of onStop also sees cancels.
		onStop(StopCause.STOP_CALLED);
	}

	@Override
	public void onStop(StopCause cause) {
		shutdownWithReason(cause);
	}

	/**
	 * Takes the socket off the selector and closes it; the first reason is kept.
	 */
	final void shutdownWithReason(PrioritizedItem why) {
		// Once reason is set, later calls return here, so dispose and the finish listeners do not
		// run again.
		if (reason != null)
			return;
		synchronized (owner.selectLock) {
			if (key != null)
				key.cancel();
			owner.keys.remove(this);
		}
		// reason is set before dispose and the listeners run, so they already see the socket as
		// stopped, with getId giving the reason's priority.
		reason = why;
		socket.dispose();
		finishListeners.run();
	}

	public final void addFinishListener(Runnable listener) {
		finishListeners.addAction(listener);
	}

	final void traceEvent(String event) {
		SystemLog.log(this + ": " + event, 100, "TcpSel");
	}
}
