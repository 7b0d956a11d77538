package app.net;

/**
 * Sleeps the calling thread.
 */
public interface ThreadControl {
	void sleepMillis(int millis);
}
