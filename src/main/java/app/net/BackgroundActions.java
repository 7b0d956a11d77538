/*
 * Holds the context and its thread for the background component; the constructor hands the same
 * thread to the superclass.
 */
package app.net;

/**
 * The background work of a system context, run as a component on the context's thread. It is
 * started once: the first environment that finds started unset sets it, starts the component and
 * posts a BackgroundActionsTask to the thread.
 */
public final class BackgroundActions extends ManagedComponent {
	public boolean started;
	public final SystemContext context;
	/**
	 * The same object as context.thread.
	 */
	public final SyncComponent thread;

	BackgroundActions(SystemContext context) {
		super(context.thread);
		this.context = context;
		this.thread = context.thread;
	}
}
