/*
 * Runnable that makes the target SyncComponent run its pending tasks each time it runs.
 */
package app.net;

public final class FlushTask implements Runnable {

	final SyncComponent target;

	/*-------------------------------------------------------------------------------------*/

	FlushTask(SyncComponent target) {
		this.target = target;
	}

	/*-------------------------------------------------------------------------------------*/

	@Override
	public final void run() {
		target.runPendingTasks();
	}
}
