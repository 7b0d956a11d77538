/*
 * A map holding exactly one key and value, either of which may be null. Lookups match by equals,
 * or by null for a null key. Both cursors are fresh EntryIterator objects that yield the key once.
 */
package app.collect;

public final class SingleEntryMap implements MapView
{
    public final Cursor iterator()
    {
        return this.entryIterator();
    }

    public final Object first()
    {
        return this.key;
    }

    public final Object[] toArray()
    {
        return new Object[]{this.key};
    }

    /**
     * Writes only slot 0, so entries must have at least one slot.
     */
    public final int copyInto(Object[] entries)
    {
        entries[0] = this.key;
        return 1;
    }

    public final boolean contains(Object key)
    {
        return key == null ? this.key == null : key.equals(this.key);
    }

    /**
     * Returns null both for a missing key and for the matching key when its value is null.
     */
    public final Object get(Object key)
    {
        return this.contains(key) ? this.value : null;
    }

    public final int size()
    {
        return 1;
    }

    public final boolean isEmpty()
    {
        return false;
    }

    public final PeekableCursor entryIterator()
    {
        return new EntryIterator(this.key, this.value);
    }

    public final PeekableCursor keyIterator()
    {
        return this.entryIterator();
    }

    public final String toString()
    {
        return "{" + this.key + "->" + this.value + "}";
    }

    public SingleEntryMap(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }
    private final Object key;
    private Object value;
}
