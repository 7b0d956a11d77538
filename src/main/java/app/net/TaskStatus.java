/*
 * Read-only view of a task's id, status text, source and lifecycle flags.
 */
package app.net;

public interface TaskStatus {
    int getId();
    String getStatusText();

    Object getSource();
    boolean isStarted();
    boolean isRunning();
    boolean isFinished();
}
