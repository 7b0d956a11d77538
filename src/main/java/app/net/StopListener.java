/*
 * A callback interface: onEvent receives the stop cause of a task being watched.
 */
package app.net;

/**
 * Receives the stop cause of a task it depends on.
 */
public interface StopListener {
    void onEvent(StopCause reason);
}
