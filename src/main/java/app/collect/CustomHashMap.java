/*
 * Maps Object keys to primitive long values using separate chaining. A key goes into the bucket
 * given by its hashCode modulo the table length, and a new entry is pushed onto the front of that
 * bucket's chain. The table is rebuilt at about double size once it fills past the load factor. A
 * null key is stored as a private sentinel object, and keys and toString turn it back into null.
 * keyHash folds each added key's hash in by XOR and serves both as hashCode and as a quick reject
 * in equals.
 */
package app.collect;

import app.buffer.CharArrayBuilder;

public final class CustomHashMap
{
    /**
     * Called only from put, and only when no entry matched. The new table is assigned before the
     * rehash loop so that indexFor, which reads this.table.length, computes slots for the new
     * size. Each chain is re-prepended during the rehash, so chain order can reverse. Example:
     * with 17 buckets the limit is 17 * 0.75 = 12.75, so the 13th entry grows the table to max(2,
     * 17 * 2 - 1) = 33 buckets, and the next growth comes at 25 entries.
     */
    private void addEntry(Object key, int hash, long value)
    {
        int bucket = indexFor(hash);
        this.table[bucket] = new CustomEntry(key, hash, value, this.table[bucket]);
        this.keyHash = (this.keyHash ^ hash);
        this.size += 1;
        if (this.size >= this.threshold * this.loadFactor)
        {
            this.threshold = Math.max(2, this.threshold * 2 - 1);
            CustomEntry[] oldTable = this.table;
            this.table = new CustomEntry[this.threshold];
            for (int i = 0; i < oldTable.length; i++)
            {
                CustomEntry entry = oldTable[i];
                while (entry != null)
                {
                    CustomEntry next = entry.next;
                    int bi = indexFor(entry.hash);
                    entry.next = this.table[bi];
                    this.table[bi] = entry;
                    entry = next;
                }
            }
        }
    }

    /**
     * Null is replaced by the sentinel first, so it hashes and compares like any other key.
     * Entries whose stored hash differs are skipped before equals is called. On a match the value
     * is overwritten in place and the old one is returned. Otherwise a new entry is added and
     * defaultValue (0) is returned, so a result of 0 cannot tell a new key from one that held 0.
     */
    public final long put(Object key, long value)
    {
        key = maskNull(key);

        int hash = key.hashCode();
        int i = indexFor(hash);

        for (CustomEntry entry = this.table[i]; entry != null; entry = entry.next)
        {
            if ((hash != entry.hash) ||
                ((key != entry) &&
                 (!key.equals(entry.key))))
            {
                continue;
            }
            long oldValue = entry.value;
            entry.value = value;
            return oldValue;
        }

        // add a new entry
        addEntry(key, hash, value);
        return this.defaultValue;
    }

    /**
     * Two maps are equal when their keyHash and size agree and each of this map's entries is found
     * in the other with the same long value. The lookup uses the other map's own indexFor, since
     * the two tables can differ in length. With equal sizes, finding every key of this map means
     * the key sets match.
     */
    public final boolean equals(Object o)
    {
        if (o == null) return false;
        if (!(o instanceof CustomHashMap)) return false;
        if (this == o)
        {
            return true;
        }
        CustomHashMap map = (CustomHashMap) o;

        if (this.keyHash != map.keyHash) return false;
        if (this.size != map.size) return false;
        for (int bucket = 0; bucket < this.table.length; bucket++)
        {
            for (CustomEntry entry = this.table[bucket]; entry != null; entry = entry.next)
            {
                int index = map.indexFor(entry.hash);
                for (CustomEntry mapentry = map.table[index];; mapentry = mapentry.next)
                {
                    if (mapentry == null)
                    {
                        return false;
                    }
                    if ((entry.hash != mapentry.hash) ||
                        ((entry.key != mapentry.key) &&
                         (!entry.key.equals(mapentry.key))))
                    {
                        continue;
                    }
                    if (entry.value != mapentry.value)
                    {
                        return false;
                    }
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Public so callers can turn a key into the form stored in entries; a non-null key comes back
     * unchanged.
     */
    public static Object maskNull(Object key)
    {
        return key == null ? NULL_KEY : key;
    }

    /**
     * Keys come out in bucket order, then chain order, not insertion order. The array length is
     * taken from size, which must equal the number of chained entries for the index to stay in
     * range.
     */
    public final Object[] keys()
    {
        Object[] keys = new Object[this.size];
        int index = 0;
        for (int i = 0, size = this.table.length; i < size; i++)
        {
            CustomEntry currentEntry = this.table[i];
            while (currentEntry != null)
            {
                Object key = currentEntry.key;
                keys[(index++)] = (key == NULL_KEY ? null : key );
                currentEntry = currentEntry.next;
            }
        }
        return keys;
    }

    public final int hashCode()
    {
        return this.keyHash;
    }

    /**
     * Starts with 17 buckets and threshold 17, and each growth keeps threshold equal to the table
     * length. keyHash starts from a fixed seed, so any two empty maps hash alike.
     */
    private CustomHashMap()
    {
        this.size = 0;
        this.keyHash = 1052688;
        this.loadFactor = 0.75F;
        this.threshold = Math.max(17, 1);
        this.defaultValue = 0L;
        this.table = new CustomEntry[17];
    }

    /**
     * The byte argument is not read.
     */
    public CustomHashMap(byte unused)
    {
        this();
    }

    /**
     * Java's % keeps the sign of the hash, so a negative remainder is shifted into range: hash -5
     * with 17 buckets gives -5, then 12.
     */
    public final int indexFor(int hash)
    {
        int bucket = hash % this.table.length;
        if (bucket < 0)
        {
            bucket += this.table.length;
        }
        return bucket;
    }

    /**
     * Output looks like {a=5,b=7}. Each entry is written with a trailing comma, and the last comma
     * is then overwritten by the closing brace. An empty map returns {} before anything is
     * appended, because there would be no comma to overwrite. The initial builder size is only a
     * sizing hint.
     */
    public final String toString()
    {
        CharArrayBuilder sb = new CharArrayBuilder(this.size * 4 * 2 + 8);
        int length = this.table.length;
        if (this.size == 0) return "{}";
        sb.pushChar('{');
        for (int i = 0; i < length; i++)
        {
            CustomEntry next = this.table[i];
            while (next != null)
            {
                if (next.key == NULL_KEY)
                {
                    sb.appendText("null");
                }
                else
                {
                    sb.appendText(next.key.toString());
                }
                sb.pushChar('=');
                sb.appendLong(next.value);
                sb.pushChar(',');
                next = next.next;
            }
        }
        // Replace the trailing comma with the closing brace
        int last = sb.length - 1;
        if (last >= sb.length)
        {
            throw new IndexOutOfBoundsException();
        }
        sb.buffer[last] = '}';
        return sb.toString();
    }

    /**
     * Count of live entries; it must equal the total length of all chains.
     */
    public volatile int size;
    /**
     * Fixed seed XORed with every hash passed to addEntry; read by hashCode and equals.
     */
    volatile int keyHash;
    private final float loadFactor;
    /**
     * Bucket count the next growth starts from; it stays equal to table.length.
     */
    private int threshold;
    public final long defaultValue;
    /**
     * Bucket array indexed through indexFor; each slot heads a singly linked chain or is null.
     */
    public volatile CustomEntry[] table;
    /**
     * Sentinel compared by identity, standing in for a null key inside entries.
     */
    private static final Object NULL_KEY = new Object();
}
