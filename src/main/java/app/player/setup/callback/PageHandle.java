/*
 * Passed with each URL in PlayerListener.onPage for the app to start and stop.
 */
package app.player.setup.callback;

/**
 * The app's handle on a playable URL: start when playing begins, stop when it ends.
 */
public interface PageHandle {
    void start();

    void stop();
}
