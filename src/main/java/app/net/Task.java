/*
 * Binds a MultiThreadShutdown to one SyncComponent. Runnables and reasons posted to it go through
 * the shutdown machinery, while execute hands work straight to the component. The static helpers
 * find the calling worker's component through the SyncComponent registry.
 */
package app.net;

/**
 * Base of the executors bound to a SyncComponent (TimedExecutor, Terminator): a
 * MultiThreadShutdown whose work runs on the component's worker. Runnables posted to it run on
 * the component once it has shut down; a posted reason shuts it down.
 */
public abstract class Task extends MultiThreadShutdown {
	final SyncComponent component;
	final SyncComponent executor;

	protected Task(SyncComponent component) {
		// Each task gets its own MonitorPool.
		super(new MonitorPool());
		this.component = component;
		// executor is the same component, kept under a second name.
		this.executor = component;
	}

	/** Runs the runnable on the component after this task has shut down. */
	protected final void post(Runnable r) {
		// Wrapped in a TaskRunner, so the runnable runs on the component rather than on the thread
		// that completes the shutdown.
		addTask(new TaskRunner(component, r));
	}

	/** Shuts this task down with the reason. */
	protected final void post(PrioritizedItem reason) {
		stopExplicit(reason);
	}

	/** Sets a new running status and returns the one before. */
	protected int pollWithQueue(int status) {
		return swapStatus(status);
	}

	public void execute(Runnable r) {
		// The boolean from scheduleMT is dropped, so a refused runnable does not run and the
		// caller is not told.
		component.scheduleMT(r);
	}

	public boolean isActive() {
		return isStarted();
	}

	public final boolean isShutdown() {
		return isRunning();
	}

	public final boolean isStopped() {
		return isRunning();
	}

	/** Called as the task shuts down. */
	protected void onShutdown() {
	}

	@Override
	protected Object finishShutdown(int status, Object reason) {
		// The subclass hook runs first, then the base shutdown with the same status and reason.
		onShutdown();
		return super.finishShutdown(status, reason);
	}

	/** Executor work is done on a component's worker thread only. */
	static void checkAccess() {
		Check.state(current() != null, "Not on the worker of a SyncComponent: " + Thread.currentThread());
	}

	/** Runs the runnable on the component whose worker calls this. */
	static void submit(Runnable r) {
		checkAccess();
		// Posts to the calling worker's own component, so from the worker the runnable lands in
		// immediateTasks.
		current().scheduleMT(r);
	}

	private static SyncComponent current() {
		synchronized (SyncComponent.registryLock()) {
			return (SyncComponent) SyncComponent.threadRegistry().get(Thread.currentThread());
		}
	}
}
