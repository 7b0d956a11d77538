package app.net;

/**
 * Receives the stop cause of a task it depends on.
 */
public interface Channel {
    void onEvent(StopCause reason);
}
