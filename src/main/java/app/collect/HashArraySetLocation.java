/*
 * A node of HashArraySet. It holds the key, the key's hash cached at construction (0 for null),
 * its slot in the set's array and its two ring neighbours, and a new node links to itself.
 * Equality looks only at keys: first by reference, then by hash and equals.
 */
package app.collect;

public final class HashArraySetLocation
{
    public final String toString()
    {
        // The identity hashes of the node and its neighbours let a log tell apart nodes whose keys
        // are equal.
        return "HashArraySetLocation(" + this.key + "," + this.index + "," + this.hash + "," + System.identityHashCode(this) + "," + System.identityHashCode(this.previous) + "," + System.identityHashCode(this.next) + ")";
    }

    public final boolean equals(Object entry)
    {
        if (!(entry instanceof HashArraySetLocation)) return false;
        HashArraySetLocation secondary = (HashArraySetLocation) entry;
        if (this.key == secondary.key) return true;
        if ((this.hash == secondary.hash) && (secondary.key != null) && (secondary.key.equals(this.key))) return true;
        return false;
    }

    public final int hashCode()
    {
        return this.hash;
    }

    public HashArraySetLocation(Object key, int index)
    {
        this.key = key;
        this.index = index;
        this.hash = (key == null ? 0 : key.hashCode());
    }

    HashArraySetLocation next = this;
    HashArraySetLocation previous = this;
    public final Object key;
    int index;
    final int hash;
}
