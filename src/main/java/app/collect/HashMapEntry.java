/*
 * Chain node for ChainedHashMap: key and hash are fixed at creation, while the value and the link
 * to the next node in the same bucket can change.
 */
package app.collect;

import app.buffer.CharArrayBuilder;

public final class HashMapEntry
{
    public final String toString()
    {
        // Formats as key->value.
        CharArrayBuilder builder = new CharArrayBuilder(60);
        builder.append(this.key);
        builder.appendText("->");
        builder.append(this.value);
        return builder.toString();
    }

    HashMapEntry(Object key, int hash, Object value, HashMapEntry next)
    {
        this.key = key;
        this.hash = hash;
        this.value = value;
        this.next = next;
    }
    final Object key;
    final int hash;
    public volatile Object value;
    volatile HashMapEntry next;
}
