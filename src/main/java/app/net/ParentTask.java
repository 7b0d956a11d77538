/*
 * Lets a parent stop a child together with all of that child's own children.
 */
package app.net;

/**
 * A child that is stopped together with its own children, whether started or not.
 */
public interface ParentTask {
    void stopRecursively(StopCause stopCause);
}
