/*
 * Keeps a task's status code and reason and answers status queries from them; status starts at
 * 10000, and a shutdown code marks the task stopped. The stop paths here (stopExplicit, onStop,
 * shutdown and takeOverStatus) all end in the subclass's doShutdown, and setStatus checks what may
 * be stored.
 */
package app.net;

public abstract class ShutdownCommon extends NormalShutdown implements TaskStatus {
    private Object reason;
    /**
     * Cause handed to child tasks; getChildStatus builds it once.
     */
    StopCause childCause;
    protected int status = 10000;

    public final boolean stopExplicit(PrioritizedItem cause) {
        // A null cause still shuts the task down, with 40025 and the text "(null)".
        if (cause == null) {
            SystemLog.log(this + " tries to shut down with a null reason!", 5, "ShtdnComn");
            return this.doShutdown(40025, "(null)");
        }
        // The cause's priority serves as the status code and its item as the reason.
        return this.doShutdown(cause.getPriority(), cause.getItem());
    }

    protected final void setStatus(int code, Object statusObj) {
        if (!StatusCodes.isShutdownCode(code)) {
            Check.isTrue(false, "exampleco.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:72)");
        }
        if (statusObj == null) {
            Check.isTrue(false, "exampleco.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:73)");
        }
        // Code 40001 and KnownReasons.COMPLETED must come together: either both or neither.
        if ((code == 40001) != (statusObj == KnownReasons.COMPLETED)) {
            Check.isTrue(false, "Code = " + code + "; reason=" + statusObj + " [" + statusObj.getClass().getCanonicalName() + "] for " + this);
        }
        reason = statusObj;
        status = code;
    }

    protected final boolean takeOverStatus(TaskStatus other, String eventName, String logReason) {
        // Refuses once this task already has a shutdown code. Otherwise it copies the other task's
        // code and source; a missing source means the other task has not stopped, so 40025 and its
        // status text are used instead.
        if (StatusCodes.isShutdownCode(this.status)) {
            return false;
        }
        int statusValue = other.getId();
        Object sourceObj = other.getSource();
        if (sourceObj == null) {
            sourceObj = other.getStatusText();
            SystemLog.log("Attempt to take over status from running object!", 5, "ShtdnComn");
            statusValue = 40025;
            if (logReason == null) {
                logReason = " (something is wrong, see above)";
            }
        } else if (eventName != null && eventName.length() != 0 && sourceObj != KnownReasons.COMPLETED) {
            sourceObj = new MessageReason(other, eventName);
        }
        if (logReason != null) {
            SystemLog.log(this + " shuts down with " + sourceObj + " because " + logReason, 15, "ShtdnComn");
        }
        return this.doShutdown(statusValue, sourceObj);
    }

    @Override
    public final int getId() {
        return this.status;
    }

    @Override
    public void onStop(StopCause stopCause) {
        stopExplicit(stopCause);
    }

    protected final void notifyChild(ChildTask child, StopCause stopCause) {
        // A ParentTask child is stopped recursively; any other child only if its status is a
        // running code. Each gets a cause that names this task.
        if (child != null) {
            if (child instanceof ParentTask) {
                ParentTask parent = (ParentTask)child;
                parent.stopRecursively(stopCause.withContext("nevermind (recursively) ", this));
            } else {
                if (!child.isStarted()) return;
                child.onStop(stopCause.withContext("nevermind ", this));
            }
        }
    }

    public final boolean takeOverStatus(TaskStatus other, String eventName) {
        return this.takeOverStatus(other, eventName, null);
    }

    protected final StopCause getChildStatus() {
        // Cached after the first call; if no reason exists yet, it logs and falls back to
        // STOP_CALLED.
        if (this.childCause == null) {
            if (this.reason == null) {
                SystemLog.log("Attempt to stop a child while we're still running", 5, "ShtdnComn");
                this.childCause = StopCause.of(this, StopCause.STOP_CALLED);
            } else {
                this.childCause = StopCause.of(this, this.reason);
            }
        }
        return this.childCause;
    }

    @Override
    public final boolean isRunning() {
        return StatusCodes.isShutdownCode(this.status);
    }

    public final boolean shutdown(int i) {
        // A status with no known reason gets its description as the reason.
        Object status = KnownReasons.forStatus(i);
        if (status == null) {
            status = StatusCodes.describe(i);
        }
        return this.doShutdown(i, status);
    }

    @Override
    public String getStatusText() {
        // Falls back to the description of the code while no reason is stored.
        return this.reason != null ? this.reason.toString() : StatusCodes.describe(this.status);
    }

    @Override
    public final boolean isFinished() {
        // Only status 40001 counts as finished.
        return this.status == 40001;
    }

    @Override
    public Object getSource() {
        return reason;
    }

    @Override
    public final boolean isStarted() {
        return StatusCodes.isRunningCode(this.status);
    }

    protected abstract boolean doShutdown(int statusCode, Object statusObj);
}
