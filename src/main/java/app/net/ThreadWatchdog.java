/*
 * Re-arms itself as a timer on the watched component each time it runs, and compares when it
 * actually ran with when it was due.
 */
package app.net;

/**
 * Watches the thread of a component: a check runs there every second and logs a warning when it
 * ran more than two seconds late, which means that the thread was blocked. Runs until stopped.
 */
public final class ThreadWatchdog extends ManagedComponent implements Runnable {
	private static final long PERIOD = 1000L;
	private static final long LIMIT = 2000L;
	private final SyncComponent watched;
	private long due;

	public ThreadWatchdog(SyncComponent component, SyncComponent watched) {
		super(component);
		this.watched = watched;
	}

	@Override
	protected void onStart() {
		// The due time and the timer both use the watched component's clock, so lateness is
		// measured on a single clock.
		due = watched.now() + PERIOD;
		watched.scheduleAfter(PERIOD, this);
	}

	@Override
	public final void run() {
		long late = watched.now() - due;
		// For example, due at 5000 but run at 7500 means late is 2500, which exceeds 2000, so a
		// warning is logged at level 10.
		if (late > LIMIT)
			SystemLog.log(watched + " was blocked for " + late + " ms", 10, "Watchdog");
		onStart();
	}

	@Override
	protected void onShutdown() {
		// Removes the pending timer, so the check stops firing.
		watched.removeTask(this);
		super.onShutdown();
	}
}
