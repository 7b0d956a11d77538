/*
 * Whether the parent has begun its shutdown is read from the parent's child queue when run: a null
 * queue means the parent is stopping, and a live one means the child ended first.
 */
package app.net;

import app.collect.HashArraySet;

/**
 * Links a child to its parent StandardShutdown. It sits on the parent's child queue and on the
 * child's start queue. Run by the parent's shutdown, it stops the child with the parent's reason;
 * run because the child completed first, it only leaves the parent's child queue. Equal for the
 * same parent and child, so a child is queued once.
 */
final class ChildShutdownTask implements Runnable {
    private final StandardShutdown parent;
    private final Scheduler child;

    ChildShutdownTask(StandardShutdown parent, Scheduler child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public final void run() {
        // The parent nulls its child queue before running it.
        HashArraySet children = StandardShutdown.childQueueOf(parent);
        // If the parent is stopping, the child gets getChildStatus through onStop; otherwise this
        // task is only taken off the queue.
        if (children == null)
            child.onStop(parent.getChildStatus());
        else
            children.remove(this);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof ChildShutdownTask && ((ChildShutdownTask) o).parent == parent
                && ((ChildShutdownTask) o).child == child;
    }

    @Override
    public final int hashCode() {
        // Hashes on the child alone, while equals also requires the same parent. Equal tasks
        // therefore always share a hash, and two parents of one child share a hash but stay
        // distinct.
        return System.identityHashCode(child);
    }

    @Override
    public final String toString() {
        return "ChildShutdown of " + child + " by " + parent;
    }
}
