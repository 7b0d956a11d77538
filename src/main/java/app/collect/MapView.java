/*
 * Pairs of default methods call each other. An implementation must override at least one method of
 * each pair, or the call recurses until the stack overflows.
 */
package app.collect;

/**
 * Read-only map; as a collection it holds the keys. Its entry cursor returns each key from next
 * and that key's value from peek. A map writes one name of each pair below; the other follows.
 */
public interface MapView extends ObjectCollection {
    MapView EMPTY = new EmptyMap();

    Object get(Object key);

    default PeekableCursor entryIterator() { return mapIterator(); }

    default PeekableCursor mapIterator() { return entryIterator(); }

    default PeekableCursor peekCursor() { return entryIterator(); }

    /**
     * containsKey and contains form such a pair; peekCursor always goes through entryIterator.
     */
    default boolean containsKey(Object key) { return contains(key); }

    @Override
    default boolean contains(Object key) { return containsKey(key); }

    /**
     * first reaches ObjectCollection's peekFirst through firstKey unless firstKey is overridden.
     */
    default Object firstKey() { return peekFirst(); }

    @Override
    default Object first() { return firstKey(); }
}
