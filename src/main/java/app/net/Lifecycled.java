/*
 * Joins the status, executor and child-task views into one type and adds a stopped test.
 */
package app.net;

/**
 * Something started on a component that ends once: its status, a stop with a cause, and whether
 * it has stopped.
 */
public interface Lifecycled extends StatusHandler, ExecutorStatus, ChildTask {
    boolean isStopped();
}
