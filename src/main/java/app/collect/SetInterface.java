/*
 * Adds single and bulk insertion to ObjectCollection, each reporting whether anything changed.
 */
package app.collect;

/**
 * Collection of distinct elements: add and addAll return false when nothing was new.
 */
public interface SetInterface extends ObjectCollection {
    boolean add(Object element);

    boolean addAll(ObjectCollection source);
}
