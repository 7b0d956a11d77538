/*
 * Runnable that removes a task from a Scheduler's start runnables; two instances are equal when
 * they have the same parent instance and equal tasks.
 */
package app.net;

import app.buffer.IntHasher;

public final class UnregisterRunnableChild implements Runnable {
    private final Runnable task;
    final Scheduler parent;
    private final int hash;

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof UnregisterRunnableChild) {
            UnregisterRunnableChild other = (UnregisterRunnableChild)obj;
            return other.parent == this.parent && other.task.equals(this.task);
        }
        return false;
    }

    /**
     * The byte argument is unused; this public form delegates to the private constructor.
     */
    public UnregisterRunnableChild(Scheduler parent, Runnable runnable, byte b) {
        this(parent, runnable);
    }

    @Override
    public final void run() {
        this.parent.removeStartRunnable(this.task);
    }

    private UnregisterRunnableChild(Scheduler parent, Runnable runnable) {
        this.parent = parent;
        this.task = runnable;
        // The hash is computed once from both parts, with a null parent or task counting as 0, and
        // agrees with equals as long as the task's hashCode does.
        this.hash = IntHasher.mixHash(parent == null ? 0 : parent.hashCode(), runnable != null ? runnable.hashCode() : 0);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return "UnregisterRunnableChild for " + this.parent;
    }
}
