/*
 * Wraps a reason together with the terminator it is aimed at. Priority and item come from the
 * wrapped reason, and getValue returns that reason itself. Both text forms name the terminator.
 */
package app.net;

import app.buffer.AbstractTextBuilder;

/**
 * A reason a Terminator was asked to shut down with. It keeps the reason's code and item and marks
 * it as already requested, so it is not wrapped again.
 */
final class ShutdownRequest implements PrioritizedItem, ValueSource {
	private final Terminator terminator;
	private final PrioritizedItem reason;

	ShutdownRequest(Terminator terminator, PrioritizedItem reason) {
		this.terminator = terminator;
		this.reason = reason;
	}

	ShutdownRequest(Terminator terminator, int status, String message) {
		// The status-and-message form builds its reason through ReasonFactory first.
		this(terminator, ReasonFactory.newReason(status, message));
	}

	@Override
	public int getPriority() {
		return reason.getPriority();
	}

	@Override
	public Object getItem() {
		return reason.getItem();
	}

	@Override
	public Object getValue() {
		return reason;
	}

	@Override
	public void writeTo(AbstractTextBuilder b) {
		// Leaves the reason out, unlike toString.
		b.appendText("Shutdown of ").append(terminator);
	}

	@Override
	public String toString() {
		return "Shutdown of " + terminator + ": " + reason;
	}
}
