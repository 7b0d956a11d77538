/*
 * A selector registration whose only operation is cancellation.
 */
package app.net;

/**
 * A registration with a selector that can be cancelled.
 */
public interface Selectable {
    void cancel();
}
