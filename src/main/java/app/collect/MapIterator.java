/*
 * Combines the peeking and removing cursor roles; EMPTY is one shared instance with no entries.
 */
package app.collect;

/**
 * Entry cursor of a map: next returns the key, peek the value of that entry, and remove takes out
 * the entry last returned and returns its value.
 */
public interface MapIterator extends PeekableCursor, ListIterator {
    MapIterator EMPTY = EmptyIterator.INSTANCE;
}
