/*
 * Carries a Terminator, a reason and a Protocol status to whichever thread runs it, and hands all
 * three to Terminator.complete there.
 */
package app.net;

/**
 * Completes a Terminator on its component: posts the reason, or finishes it when there is none.
 */
final class TerminatorCompletion implements Runnable {
	private final Terminator terminator;
	private final PrioritizedItem reason;
	private final Protocol status;

	TerminatorCompletion(Terminator terminator, PrioritizedItem reason, Protocol status) {
		this.terminator = terminator;
		this.reason = reason;
		this.status = status;
	}

	@Override
	public void run() {
		Terminator.complete(terminator, reason, status);
	}
}
