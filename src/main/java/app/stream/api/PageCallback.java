/*
 * Two argument-less callbacks, both invoked by the app rather than the library.
 */
package app.stream.api;

/**
 * Comes with each playable URL: the app calls start when the media player starts playing it and
 * stop when it stops.
 */
public interface PageCallback {
    void start();

    void stop();
}
