/*
 * Completion step for a SerialTaskRunner: it lowers the runner's depth, clears its scheduled flag
 * and drains its queue.
 */
package app.net;

/**
 * Runs after a task of a SerialTaskRunner has completed.
 */
public final class CompletionTask implements Runnable {

	final SerialTaskRunner owner;

	/*-------------------------------------------------------------------------*/

	CompletionTask(SerialTaskRunner runner) {
		owner = runner;
	}

	/*-------------------------------------------------------------------------*/

	@Override
	public final void run() {
		owner.depth--;
		owner.scheduled = false;
		SerialTaskRunner.drainQueue(owner);
		// Draining may set scheduled again; only when it stays false is the runner's timer task
		// removed from the component.
		if (owner.scheduled) return;
		owner.component.removeTask(SerialTaskRunner.getTimerTask(owner));
	}

}
