/*
 * Checks isStopped when run, not when posted, so actions stopped after posting are still skipped.
 * Otherwise it logs the thread.
 */
package app.net;

/**
 * Runs the background actions on their thread, unless they were stopped before it runs.
 */
public final class BackgroundActionsTask implements Runnable {
	private final BackgroundActions actions;

	public BackgroundActionsTask(BackgroundActions actions) {
		this.actions = actions;
	}

	@Override
	public final void run() {
		if (!actions.isStopped())
			SystemLog.log("Background actions run on " + actions.thread, 15, "SysCtx");
	}
}
