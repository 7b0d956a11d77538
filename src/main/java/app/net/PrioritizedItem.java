/*
 * Pairs an integer status code with the object that explains it.
 */
package app.net;

/**
 * A reason: a status code (the priority, e.g. 40004) and the object that explains it.
 */
public interface PrioritizedItem {
    int getPriority();

    Object getItem();
}
