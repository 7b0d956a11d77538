package app.net;

/**
 * A Runnable whose equals and hashCode name what it acts on, so a set holds one per key.
 */
public interface KeyedRunnable extends Runnable {
}
