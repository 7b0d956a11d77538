/*
 * Runs a subclass's compute() on its own OpThread once the component starts, holding off shutdown
 * until the result is handed back through the package-level static helpers.
 */
package app.net;

public abstract class BlockingOp extends ManagedComponent {

    public BlockingOp(SyncComponent component, String label) {
        super(component);
        this.label = label;
    }

    protected final void onStart() {
        // If shutdown cannot be held off, no thread is started.
        if (!preventShutdown(this))
            return;

        thread = new OpThread(this, label);
        thread.start();
    }

    protected abstract PrioritizedItem compute();

    public final String toString() {
        return "OpBlocking:" + label;
    }


    private OctoThread thread;
    private String label;

    static boolean deliver(BlockingOp op, PrioritizedItem item) {
        return op.stopExplicit(item);
    }

    static void clearThread(BlockingOp op) {
        op.thread = null;
    }

    static void completeWith(BlockingOp op, Object result) {
        op.allowShutdown(result);
    }

}
