package app.net;

/**
 * Combines Handler and TaskStatus; it declares no methods of its own.
 */
public interface DuplexChannel2 extends Handler, TaskStatus {
}
