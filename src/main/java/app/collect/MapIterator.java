package app.collect;

/**
 * Entry cursor of a map: next returns the key, peek the value of that entry, and current removes
 * the entry last returned and returns its value.
 */
public interface MapIterator extends PeekableCursor, ListIterator {
    MapIterator EMPTY = EmptyIterator.INSTANCE;
}
