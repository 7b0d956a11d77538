/*
 * Entries of one bucket form a singly linked list through next. key and hash are fixed at
 * construction, while value and next can change in place.
 */
package app.collect;

/**
 * Chain node of a CustomHashMap: the key, its hashCode cached at insertion, a long value and the
 * next entry in the same bucket.
 */
public final class CustomEntry
{
    public CustomEntry(Object key, int hash, long value, CustomEntry next)
    {
        this.key = key;
        this.hash = hash;
        this.value = value;
        this.next = next;
    }
    public final Object key;
    public final int hash;
    public long value;
    public CustomEntry next;
}
