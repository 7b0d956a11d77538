/*
 * Shutdown base for tasks used from several threads: status and task lists are guarded by the
 * shared monitor, while the tasks themselves run outside it. Shutdown runs the shutdown tasks
 * once, and tasks queued through addTask run only after shutdown, once every hold is released.
 * Holds come from acquireId/releaseId pairs and from doShutdown itself while the shutdown tasks
 * run. isRunning here is true once the status is a shutdown code.
 */
package app.net;

import app.collect.Cursor;
import app.collect.HashArraySet;
import app.collect.HashSetWrapper;

public abstract class MultiThreadShutdown extends ShutdownCommon implements TaskAcceptor {
    private HashArraySet afterShutdown;
    private HashArraySet shutdownTasks;
    private int holds;
    private final HashSetWrapper ids;
    protected final MonitorPool monitor;

    /**
     * Runs at most once: the list is taken and nulled under the monitor only when shut down, with
     * no holds and the list still present; after that, addTask runs each task directly.
     */
    private void runDeferred() {
        HashArraySet arrayset;
        synchronized (this.monitor) {
            if (!this.isRunning()) {
                return;
            }
            if (this.holds > 0) {
                return;
            }
            if (this.afterShutdown == null) {
                return;
            }
            arrayset = this.afterShutdown;
            this.afterShutdown = null;
        }
        Cursor iterator = arrayset.createIterator();
        while (iterator.hasNext()) {
            ((Runnable) iterator.next()).run();
        }
    }

    /**
     * Accepts only running codes, and only while the status is still a running code; it returns
     * the old status, and otherwise returns the current status unchanged.
     */
    protected final int swapStatus(int statuscode) {
        if (!StatusCodes.isRunningCode(statuscode)) {
            SystemLog.log("Not a running status " + StatusCodes.describe(statuscode), 5, "MTShutdn");
            return this.status;
        }
        synchronized (this.monitor) {
            if (!this.isStarted()) {
                return this.status;
            }
            int oldStatus = this.status;
            this.status = statuscode;
            return oldStatus;
        }
    }

    @Override
    protected final boolean doShutdown(int statuscode, Object object) {
        if (!StatusCodes.isShutdownCode(statuscode)) {
            SystemLog.log("Not a shutdown status " + StatusCodes.describe(statuscode), 5, "MTShutdn");
            statuscode = 40025;
        }
        // Returns false if already shut down. finishShutdown may set the status itself, as
        // PrefixDispatcher does; otherwise it is set here with the reason finishShutdown returned.
        synchronized (this.monitor) {
            if (this.isRunning()) {
                return false;
            }
            Object reason = this.finishShutdown(statuscode, object);
            if (!this.isRunning()) {
                // The check requires finishShutdown to keep a COMPLETED reason as COMPLETED and
                // not to introduce one.
                if ((reason == KnownReasons.COMPLETED) != (object == KnownReasons.COMPLETED)) {
                    Check.isTrue(false, "exampleco.syncexec2.shutdown.MTEvtShutdown.java(MTEvtShutdown.java:478)");
                }
                this.setStatus(statuscode, reason);
            } else if (this.shutdownTasks == null) {
                return true;
            }
            // childCause is filled before the hold is taken. The hold keeps releaseId calls made
            // by shutdown tasks from starting deferred tasks before those shutdown tasks finish.
            this.getChildStatus();
            ++this.holds;
        }
        this.runShutdownTasks(this.childCause);
        synchronized (this.monitor) {
            --this.holds;
        }
        // Deferred tasks run here if no acquireId hold is still open; otherwise the last releaseId
        // runs them.
        this.runDeferred();
        return true;
    }

    private void runShutdownTasks(StopCause cause) {
        HashArraySet arrayset;
        synchronized (this.monitor) {
            if (this.shutdownTasks == null) {
                return;
            }
            arrayset = this.shutdownTasks;
            this.shutdownTasks = null;
            this.childCause = cause;
        }
        Cursor iterator = arrayset.createIterator();
        while (iterator.hasNext()) {
            RunnableMT task = (RunnableMT) iterator.next();
            task.run();
        }
    }

    /**
     * Returns true when the task was queued for after shutdown. False means it already ran on the
     * calling thread, because the deferred list was consumed.
     */
    public final boolean addTask(RunnableMT task) {
        synchronized (this.monitor) {
            if (this.afterShutdown != null) {
                this.afterShutdown.add(task);
                return true;
            }
        }
        task.run();
        return false;
    }

    /**
     * Fails once shut down. Otherwise it adds a hold that postpones deferred tasks until the
     * matching releaseId, and each id may be held only once at a time.
     */
    protected final boolean acquireId(Object object) {
        synchronized (this.monitor) {
            if (this.isRunning()) {
                return false;
            }
            ++this.holds;
            if (!this.ids.add(object)) {
                Check.isTrue(false, "id exists: " + object);
            }
            return true;
        }
    }

    protected Object finishShutdown(int statuscode, Object object) {
        return object;
    }

    protected final void releaseId(Object object) {
        synchronized (this.monitor) {
            if (!this.ids.remove(object)) {
                Check.isTrue(false, "id did not exists when allowing: " + object);
            }
            // A release with no hold left is logged and does not try the deferred tasks.
            if (this.holds <= 0) {
                SystemLog.log("Cannot allow shutdown", 5, "MTShutdn");
                return;
            }
            --this.holds;
        }
        this.runDeferred();
    }

    public MultiThreadShutdown(MonitorPool monitor) {
        this.afterShutdown = new HashArraySet(7);
        this.shutdownTasks = new HashArraySet(7);
        this.holds = 0;
        this.ids = new HashSetWrapper();
        this.monitor = monitor;
    }

    @Override
    public final String getStatusText() {
        // Reads go through the monitor so they see status and reason as setStatus left them under
        // it.
        synchronized(this.monitor) {
            return super.getStatusText();
        }
    }

    @Override
    public final Object getSource() {
        synchronized(this.monitor) {
            return super.getSource();
        }
    }
}
