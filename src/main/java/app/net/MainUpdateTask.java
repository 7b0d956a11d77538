/*
 * Hands a stop cause to the owner's main component, wrapped by StopCause.of with the owner. If the
 * owner no longer has a main component, it logs that and dispatches the cause on the owner as a
 * prioritized item.
 */
package app.net;

public final class MainUpdateTask implements Runnable {

	final SyncComponent owner;
	private final StopCause update;

	/*-------------------------------------------------------------------------------------*/

	MainUpdateTask(SyncComponent owner, StopCause update) {
		this.owner = owner;
		this.update = update;
	}

	/*-------------------------------------------------------------------------------------*/

	@Override
	public final void run() {
		if (owner.mainComponent == null) {
			SystemLog.log("Main disapeared from " + owner, 5, "syncts");
			SyncComponent.dispatchTask(owner, (PrioritizedItem)update);
		} else {
			owner.mainComponent.onStop(StopCause.of(owner, update));
		}
	}
}
