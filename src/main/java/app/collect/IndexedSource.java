/*
 * Adds get by position to the ObjectCollection contract.
 */
package app.collect;

/**
 * Collection whose elements can also be read by position, 0 being the first.
 */
public interface IndexedSource extends ObjectCollection {
    Object get(int index);
}
