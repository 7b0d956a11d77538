package app.net;

/**
 * A reason made of a status code and a message.
 */
public final class StatusReason implements PrioritizedItem {
	private final int code;

	private final String message;

	/*
	 * Implements PrioritizedItem.
	 */
	@Override
	public final int getPriority() {
		// The status code doubles as the priority; getItem returns this reason itself.
		return code;
	}

	/*
	 * Implements PrioritizedItem
	 */
	@Override
	public final Object getItem() {
		return this;
	}

	StatusReason(int code, String msg) {
		this.code = code;
		this.message = msg;
	}

	@Override
	public final String toString() {
		return message;
	}
}
