package app.collect;

/**
 * Read-only group of objects; copyInto returns how many slots of target it filled.
 */
public interface ObjectCollection
{
    int copyInto(Object[] target);

    Cursor iterator();

    boolean contains(Object key);

    int size();

    boolean isEmpty();

    Object first();

    Object[] toArray();
}
