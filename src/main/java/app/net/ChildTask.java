/*
 * Two calls: a started check and a stop notice carrying the cause.
 */
package app.net;

/**
 * A child that ShutdownCommon.notifyChild stops, if it is started.
 */
public interface ChildTask {
    boolean isStarted();

    void onStop(StopCause stopCause);
}
