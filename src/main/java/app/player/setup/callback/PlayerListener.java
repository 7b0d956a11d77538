/*
 * Callbacks the app implements; StreamHandle.setListener wraps them in an EventForwarder before
 * they reach the stream.
 */
package app.player.setup.callback;

/**
 * The app's listener of a stream: its playable URLs, duration and resolved seeks.
 */
public interface PlayerListener {
    void onPage(String url, long id, PageHandle page);

    void onBytesReceived(long duration);

    void onStatus(boolean issued, long seekTo);

    void onDowntime(boolean issued);

    void onConfig(boolean issued);
}
