package app.collect;

/**
 * Read-only group of objects; copyInto returns how many slots of target it filled. Each class
 * writes at least one name of each pair: copyInto or toArray(Object[]), toArray() or snapshot(),
 * first or peekFirst; the other name calls it.
 */
public interface ObjectCollection
{
    default int copyInto(Object[] target) { return toArray(target); }

    Cursor iterator();

    boolean contains(Object key);

    int size();

    boolean isEmpty();

    default Object first() { return peekFirst(); }

    default Object[] toArray() { return snapshot(); }

    default int toArray(Object[] target) { return copyInto(target); }

    default Object[] snapshot() { return toArray(); }

    default Object peekFirst() { return first(); }

    default Cursor cursor() { return iterator(); }
}
