/*
 * MapIterator is one such cursor; MapInterface.iterator returns it through entries().
 */
package app.collect;

/**
 * Forward cursor: next returns each element once while hasNext is true. size is the size of the
 * collection walked, not the number of elements left.
 */
public interface Cursor {
    boolean hasNext();

    Object next();

    int size();
}
