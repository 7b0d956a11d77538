/*
 * Error listener for a SyncComponent. It passes the error to the uncaught handler, makes the owner
 * mortal and suspended, and marks it for force kill.
 */
package app.net;

public final class FatalErrorHandler implements ErrorListener {

	final SyncComponent owner;

	/*-------------------------------------------------------------------------*/

	@Override
	public final void onError(final Throwable exception) {
		OctoThread.current();
		ShutdownHandler.handleUncaught(exception);

		owner.isImmortal = false;
		owner.isSuspended = true;

		// The force-kill mark tells a later error that it is the second one, and that error
		// destroys the owner.
		if (!SyncComponent.isForceKill(owner)) {
			SyncComponent.hasPermission(owner);
			SyncComponent.markForceKill(owner);
		} else {
			SystemLog.log("This is the second RuntimeException; we will exit immediately", 138, "syncts");
			SyncComponent.destroy(owner);
		}
	}

	FatalErrorHandler(final SyncComponent owner) {
		this.owner = owner;
	}
}
