package app.net;

/**
 * Clears the scheduled flag of a SerialTaskRunner and drains its queue.
 */

public final class ClearFlagTask implements Runnable {

	ClearFlagTask(SerialTaskRunner runner) {
		owner = runner;
	}

	/*-------------------------------------------------------------------------*/

	final SerialTaskRunner owner;

	@Override
	public final void run() {
		// Cleared before draining, so a drain that schedules more work can set the flag again.
		owner.scheduled = false;
		SerialTaskRunner.drainQueue(owner);
	}
}
