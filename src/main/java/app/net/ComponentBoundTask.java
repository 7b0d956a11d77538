/*
 * Adds a fixed owning component, a stopped check and a cached status text to ShutdownCommon, and
 * makes finish a shutdown with code 40001.
 */
package app.net;

/**
 * A ShutdownCommon that belongs to one SyncComponent, on whose thread it is used.
 */
public abstract class ComponentBoundTask extends ShutdownCommon {
    /**
     * The component whose thread runs this task.
     */
    public final SyncComponent component;

    /**
     * The text describeStatus built once stopped; cleared when the shutdown status is set.
     */
    String cachedInfo;

    protected ComponentBoundTask(SyncComponent component) {
        this.component = component;
    }

    /**
     * True once a shutdown code is set, which ShutdownCommon reports as isRunning().
     */
    public final boolean isStopped() {
        return isRunning();
    }

    /**
     * The status code and the reason. Kept once stopped, since the status no longer changes then.
     */
    public final String describeStatus() {
        String info = cachedInfo;
        if (info == null) {
            // For a source x, the text is the code's description followed by ": x"; with a null
            // source nothing is appended.
            info = StatusCodes.describe(status);
            if (getSource() != null)
                info += ": " + getSource();
            // Only a stopped task stores the text, so an earlier call cannot freeze a status that
            // changes later.
            if (isStopped())
                cachedInfo = info;
        }
        return info;
    }

    /**
     * A normal end: shuts down with 40001.
     */
    @Override
    public void finish() {
        shutdown(40001);
    }
}
