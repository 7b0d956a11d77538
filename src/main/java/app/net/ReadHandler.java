/*
 * Single callback, invoked when its socket has data to read.
 */
package app.net;

/**
 * Called when its socket is ready for reading.
 */
public interface ReadHandler {
    void handle();
}
