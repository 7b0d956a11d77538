package app.net;

/**
 * Sleeps the calling thread (Platform declares sleepMillis). It declares no members.
 */
public interface ThreadControl {
}
