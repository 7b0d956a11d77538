/*
 * A collection with no elements: every query answers as empty, and both cursors are the shared
 * exhausted EmptyIterator.
 */
package app.collect;

import app.buffer.ArrayUtil;

import java.util.NoSuchElementException;

public class EmptyCollection implements ObjectCollection
{
    /**
     * Shared empty map; it is built from the EmptyMap subclass, so get on it returns null.
     */
    public static final MapView EMPTY = new EmptyMap();

    public final int copyInto(Object[] entries)
    {
        return 0;
    }

    public final Cursor iterator()
    {
        return EmptyIterator.INSTANCE;
    }

    public final boolean contains(Object key)
    {
        return false;
    }

    /**
     * There is no element to return, so this throws instead of yielding null.
     */
    public final Object first()
    {
        throw new NoSuchElementException();
    }

    public final Object[] toArray()
    {
        return ArrayUtil.EMPTY_OBJECTS;
    }

    public final PeekableCursor entryIterator()
    {
        return EmptyIterator.INSTANCE;
    }

    public final int size()
    {
        return 0;
    }

    public final boolean isEmpty()
    {
        return true;
    }

    public final String toString()
    {
        return "[]";
    }

    EmptyCollection()
    {
    }
}
