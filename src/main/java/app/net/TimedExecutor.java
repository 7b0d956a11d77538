/*
 * Task that holds runnables in a RunQueue until it becomes active. The queue is posted at
 * construction, and runnables given to execute run when a poll moves status away from 10005.
 */
package app.net;

public class TimedExecutor extends Task implements ExecutorStatus {
    private final RunQueue queue = new RunQueue();

    @Override
    protected final int pollWithQueue(int t) {
        // The state is captured before the poll, so the queue runs only on the step from inactive
        // to active, not on every poll.
        boolean wasActive = isActive();
        t = super.pollWithQueue(t);
        if (!wasActive && isActive()) {
            queue.run();
        }
        return t;
    }

    @Override
    public final void execute(Runnable r) {
        Task.checkAccess();
        queue.register(r);
    }

    public final void finish() {
        // Polls only while still inactive, and an active executor is left as is.
        if (status == 10005) {
            pollWithQueue(10000);
        }
    }

    @Override
    public final boolean isActive() {
        return status != 10005;
    }

    public TimedExecutor(SyncComponent component) {
        super(component);
        post(queue);
        // state 10005 marks the executor as not yet active
        status = 10005;
    }
}
