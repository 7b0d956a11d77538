package app.net;

/**
 * A Runnable that may be run on any thread.
 */
public interface RunnableMT extends Runnable {
}
