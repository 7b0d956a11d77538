/*
 * Lets a caller hand over a RunnableMT, which may run later or at once.
 */
package app.net;

/**
 * Takes tasks to run later; false means the task was run at once instead.
 */
public interface TaskAcceptor {
    boolean addTask(RunnableMT task);
}
