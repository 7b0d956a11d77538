/*
 * Runnable that, when run, removes the task given at construction from the owning SyncComponent;
 * it never runs that task itself.
 */
package app.net;

public final class DeferredRunnable implements Runnable {

	final SyncComponent owner;	
	private final Runnable task;

	/*-------------------------------------------------------------------------*/

	DeferredRunnable(SyncComponent owner, Runnable task) {
		this.owner = owner;
		this.task = task;
	}

	/*-------------------------------------------------------------------------*/
	
	@Override
	public final void run() {
		owner.removeTask(task);
	}
}
