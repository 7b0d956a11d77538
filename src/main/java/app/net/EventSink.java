package app.net;

/**
 * Receives parsed headers one by one and then a single end signal.
 */
public interface EventSink {
    void handleEnd();

    void onHeader(Header header);
}
