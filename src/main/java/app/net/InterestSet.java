package app.net;

import app.buffer.CharArrayBuilder;

/**
 * This class handles the interests relating to a socket.
 * 
 * <p>
 * Each interest may be blank, meaning that no handler has registered for that
 * particular interest.
 */
public abstract class InterestSet extends AbstractStoppable implements ComponentOwner {
	/*
	 * Bits added by the handlers through addFlags while they run, showing that
	 * they did some work.
	 */
	private int flags;

	private ReadHandler readHandler = null;

	private Action writeHandler = null;

	private Runnable acceptHandler = null;

	private Runnable connectHandler = null;

	/**
	 * The ready set: 1 for accept, 2 for connect, 4 for read and 8 for write.
	 */
	int ready = 0;

	/**
	 * The interest set, using the same bits as {@link #ready}.
	 */
	int interest = 0;

	/**
	 * Set by {@link #reset}; no read or write handler is registered afterwards.
	 */
	private boolean closed = false;

	private final SyncComponent owner;

	/**
	 * Drops all handlers and interests.
	 */
	public final void reset() {
		// closed blocks only setRead and setWrite; accept and connect handlers can still be
		// registered.
		closed = true;

		acceptHandler = null;
		connectHandler = null;
		readHandler = null;
		writeHandler = null;
		interest = 0;
		// Applied even when interest was already 0, unlike updateInterest.
		applyInterest(0);
	}

	/**
	 * Logs only when a different non-null handler is current. The handler is cleared regardless.
	 */
	private static void checkDeregister(Object oldHandler, Object newHandler, String mode) {
		if (newHandler != null && oldHandler != newHandler && oldHandler != null)
			SystemLog.log("Attempt to deregister " + newHandler + " for interest " + mode + ", but current handler is "
			    + oldHandler, 138, "OSK2");
	}

	/**
	 * This method unregisters the connect handler.
	 */
	public final void clearConnect(Runnable listener) {
		checkDeregister(connectHandler, listener, "connect");
		connectHandler = null;
		updateInterest(interest & ~2);
	}

	/**
	 * Replacing a different handler is logged, and the old handler is discarded.
	 */
	private static void checkRegister(Object oldHandler, Object newHandler, String mode) {
		if (oldHandler != null && oldHandler != newHandler)
			SystemLog.log(oldHandler + " already interested in " + mode + ". " + "Discards in favor of " + newHandler, 5,
			    "OSK2");
	}

	/**
	 * Logs and resets the set if any interest is still registered.
	 * 
	 * @return <tt>true</tt> if there were live interests
	 */
	public final boolean checkLive(String dbg) {
		// Any remaining interest is logged with all handlers, and the whole set is then reset.
		boolean retval;
		if (interest == 0)
			retval = false;
		else {
			CharArrayBuilder text = new CharArrayBuilder(this + "\ninterest: " + interest + ", ready: " + ready);
			if (readHandler != null)
				text.appendText("\nreadHandler: ").append(readHandler);
			if (writeHandler != null)
				text.appendText("\nwriteHandler: ").append(writeHandler);
			if (acceptHandler != null)
				text.appendText("\nacceptHandler: ").append(acceptHandler);
			if (connectHandler != null)
				text.appendText("\nconnectHandler: ").append(connectHandler);

			SystemLog.log(text.toString(), 15, "OSK2");
			SystemLog.log("Attempt " + dbg + " on socket with live interests", 5, "OSK2");
			reset();
			retval = true;
		}
		return retval;
	}

	public final void clearAccept(Runnable a) {
		checkDeregister(acceptHandler, a, "accepting");
		acceptHandler = null;
		updateInterest(interest & ~1);
	}

	public final void addFlags(int t) {
		flags |= t;
	}

	public final void clearWrite(Action a) {
		checkDeregister(writeHandler, a, "writing");
		writeHandler = null;
		updateInterest(interest & ~8);
	}

	/**
	 * Runs in the fixed order accept, connect, read, write, each only when its ready bit is set.
	 */
	public final void dispatch() {
		if (acceptHandler != null && (ready & 1) != 0)
			acceptHandler.run();
		if (connectHandler != null && (ready & 2) != 0)
			connectHandler.run();
		if (readHandler != null && (ready & 4) != 0) {
			ReadHandler handler = readHandler;
			// Flags are cleared before the handler runs. It must report bit 4 through addFlags, or
			// else, if still registered, it is dropped with its interest so it cannot spin on a
			// ready socket.
			flags = 0;
			handler.handle();
			if ((flags & 4) == 0 && readHandler == handler) {
				SystemLog.log(handler + " was run for reading, but did nothing (only " + flags + ") to justify it. Busy loop threatens!",
				    5, "OSK2");
				readHandler = null;
				updateInterest(interest & ~4);
			}
		}
		if (writeHandler != null && (ready & 8) != 0) {
			Action handler = writeHandler;
			// Same rule as reading, with bit 8.
			flags = 0;
			handler.execute();
			if ((flags & 8) == 0 && writeHandler == handler) {
				SystemLog.log(handler + " was run for writing, but did nothing (only " + flags + ") to justify it. Busy loop threatens!",
				    5, "OSK2");
				writeHandler = null;
				updateInterest(interest & ~8);
			}
		}
	}

	/**
	 * This method registers the accept handler.
	 */
	public final void setAccept(Runnable listener) {
		checkRegister(acceptHandler, listener, "accepting");
		acceptHandler = listener;
		updateInterest(interest | 1);
	}

	public InterestSet(SyncComponent fm) {
		owner = fm;
	}

	public final void clearRead(ReadHandler h) {
		checkDeregister(readHandler, h, "reading");
		readHandler = null;
		updateInterest(interest & ~4);
	}

	/**
	 * This method registers the connect handler.
	 * 
	 * @param listener
	 *            a <tt>Runnable</tt> to run when the socket is ready to connect.
	 * @see #clearConnect
	 */
	public final void setConnect(Runnable listener) {
		checkRegister(connectHandler, listener, "connect");
		connectHandler = listener;
		updateInterest(interest | 2);
	}

	/**
	 * This method registers the write handler, unless the set has been reset.
	 */
	public final void setWrite(Action newHandler) {
		if (closed)
			return;
		checkRegister(writeHandler, newHandler, "writing");
		writeHandler = newHandler;
		updateInterest(interest | 8);
	}

	/**
	 * This method registers the read handler, unless the set has been reset.
	 */
	public final void setRead(ReadHandler newHandler) {
		if (closed)
			return;
		checkRegister(readHandler, newHandler, "reading");
		readHandler = newHandler;
		updateInterest(interest | 4);
	}

	/**
	 * Passes the interest set on to {@link #applyInterest} if it changed.
	 */
	private void updateInterest(int mode) {
		// applyInterest is called only when the set actually changes.
		if (mode != interest) {
			interest = mode;
			applyInterest(mode);
		}
	}

	protected abstract void applyInterest(int mode);

	@Override
	public final SyncComponent getComponent() {
		return owner;
	}
}
