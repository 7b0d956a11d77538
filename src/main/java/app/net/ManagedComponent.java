/*
 * Adds one-time start and delayed-task cleanup on top of StandardShutdown, using the inherited
 * component to remove tasks.
 */
package app.net;

import app.collect.CircularArrayList;

/**
 * A component run on a SyncComponent's thread: start() runs onStart once, children added with
 * addChild are stopped with its reason when it stops, and the runnables given to addStartRunnable
 * run once its shutdown has completed. One-shot operations use it too; their result is their
 * shutdown status.
 */
public abstract class ManagedComponent extends StandardShutdown {
    /**
     * Delayed tasks scheduled for this component; they are removed from the thread's timers when
     * its shutdown completes.
     */
    protected final CircularArrayList pendingTasks = new CircularArrayList();

    /**
     * The flag is set before onStart runs, so a call to start() from inside onStart returns at
     * once instead of recursing.
     */
    private boolean started = false;

    protected ManagedComponent(SyncComponent component) {
        super(component);
    }

    /**
     * Runs on the first call of start().
     */
    protected void onStart() {
    }

    /**
     * Only the first call runs onStart.
     */
    public final void start() {
        if (started)
            return;
        started = true;
        onStart();
    }

    /**
     * True once start() has been called. (isStarted() means "has a running status".)
     */
    public final boolean hasStarted() {
        return started;
    }

    /**
     * A task that shuts this component down with the item's code and reason.
     */
    public final Runnable taskFor(PrioritizedItem item) {
        // The task captures the item's priority as the code and its item as the reason when it is
        // created; nothing shuts down until the task runs.
        return new ShutdownTask(this, item.getPriority(), item.getItem());
    }

    @Override
    protected void onShutdown() {
        // Each pending task is taken off the list and removed from the component, which leaves
        // pendingTasks empty; the list must hold only Runnables, or the cast fails.
        while (!pendingTasks.isEmpty())
            component.removeTask((Runnable) pendingTasks.removeFirst());
    }
}
