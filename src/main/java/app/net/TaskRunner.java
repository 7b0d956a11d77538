/*
 * RunnableMT that, when run, hands the wrapped task to the component's scheduleMT instead of
 * running it itself.
 */
package app.net;

public final class TaskRunner implements RunnableMT {
    final SyncComponent component;
    private final Runnable task;

    TaskRunner(SyncComponent component, Runnable runnable) {
        this.component = component;
        this.task = runnable;
    }

    @Override
    public final void run() {
        this.component.scheduleMT(this.task);
    }
}
