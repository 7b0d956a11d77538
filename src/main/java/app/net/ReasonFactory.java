package app.net;

/**
 * Finds reasons to given status codes.
 */
public final class ReasonFactory {

	/**
	 * Remove all {@link ValueSource} layers from a given reason object.
	 * 
	 * @param reason
	 *            the reason to unwrap
	 * @return an unwrapped object
	 */
	public static Object unwrap(Object reason) {
		Object ret = reason;
		// Peels nested layers until a non-ValueSource remains. A null reason yields null.
		while (ret instanceof ValueSource) {
			ret = ((ValueSource) ret).getValue();
		}
		return ret;
	}

	/**
	 * Return a reason for a given status code: a known reason if there is
	 * one, else a new {@link StatusReason}.
	 * 
	 * @param statusCode
	 *            the status to find reason for
	 */
	public static PrioritizedItem getReason(int statusCode) {
		PrioritizedItem ret = KnownReasons.forStatus(statusCode);
		if (ret == null)
			ret = newReason(statusCode, StatusCodes.describe(statusCode));
		return ret;
	}

	/**
	 * Help function to determine a reason for a given task status and message.
	 */
	public static PrioritizedItem createReason(TaskStatus toBlame, String msg) {
		PrioritizedItem ret;
		// A message is used only when it is non-empty and the task is not finished.
		if (msg != null && msg.length() != 0 && !toBlame.isFinished()) {
			ret = new MessageReason(toBlame, msg);
		} else {
			int status = toBlame.getId();
			Object caused = toBlame.getSource();
			if (caused instanceof PrioritizedItem) {
				ret = (PrioritizedItem) caused;
				// The task's own reason is reused only when its priority equals the task id.
				// Otherwise it is wrapped with that id.
				if (ret.getPriority() == status)
					return ret;
			} else if (!toBlame.isRunning()) {
				Check.that(false, "app.syncexec2.shutdown.reason.ReasonMisc.java(ReasonMisc.java:95)");
			}
			ret = new WrappedReason(status, caused);
		}
		return ret;
	}

	/**
	 * Create a new reason entry with a specified message.
	 * 
	 * @param msg
	 *            the message to use
	 * @param statusCode
	 *            the status code to use
	 */
	public static PrioritizedItem newReason(int statusCode, String msg) {
		return new StatusReason(statusCode, msg);
	}
}
