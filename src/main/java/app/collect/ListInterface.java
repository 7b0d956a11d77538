/*
 * Extends the indexed source with appends. peekFirstSource is the only default, so an
 * implementation need not override it.
 */
package app.collect;

/**
 * Growable list: add and addLast append at the end, last returns the final element.
 */
public interface ListInterface extends IndexedSource {
    boolean add(Object element);

    void addLast(Object element);

    boolean addAll(ObjectCollection source);

    Object last();

    /** Removing cursor from the first element; by default the plain cursor. */
    default Cursor peekFirstSource() { return cursor(); }
}
