/*
 * Adds one activity flag to TaskStatus for executors.
 */
package app.net;

/**
 * Status of an executor: a TaskStatus that also tells whether the executor has become active.
 */
public interface ExecutorStatus extends TaskStatus {
	boolean isActive();
}
