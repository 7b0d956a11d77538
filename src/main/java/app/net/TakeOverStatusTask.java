/*
 * A deferred call to owner.takeOverStatus, built with the status source and a message. It runs
 * later, on whatever thread runs it.
 */
package app.net;

/**
 * A Runnable that terminates owner and passes another task's status as the reason, together with a
 * message.
 */
public final class TakeOverStatusTask implements Runnable {
	private final TaskStatus reason;
	final ComponentBoundTask owner;
	private final String logTag;
	private final String message;

	@Override
	public final void run() {
		if (logTag != null)
			SystemLog.log("Shutsdown " + owner + " because " + reason + " shutdown with status " + reason.getStatusText(), 15, logTag);
		// The owner receives the other task's status together with the message; what it does with
		// them is up to takeOverStatus.
		owner.takeOverStatus(reason, message);
	}

	public TakeOverStatusTask(final ComponentBoundTask _owner, final TaskStatus _reason, final String _message) {
		logTag = null;
		owner = _owner;
		reason = _reason;
		message = _message;
	}

	/**
	 * Shows both the reason and the owner for tracing.
	 */
	@Override public final String toString() {
		return "arShutdownWithStatusOf(" + reason + ") on " + owner;
	}
}
