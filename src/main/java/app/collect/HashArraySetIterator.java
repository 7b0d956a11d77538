/*
 * Walks a HashArraySet in linked-list order, starting from head. nextIndex names the array slot of
 * the current node, and index is that node's position in the walk. atStart means the node at
 * nextIndex has not been returned yet, which holds before the first next and again after each
 * remove. Each method first compares its saved version with the set's modCount and reports through
 * Check when they differ.
 */
package app.collect;

import app.net.Check;

public final class HashArraySetIterator implements ListSource
{
    /**
     * Example with 3 elements: before any next, 0 < 3 holds; after the second element (index 1) is
     * returned, 2 < 3 holds. After a remove the size has already dropped, so index < size is the
     * test.
     */
    public final boolean hasNext()
    {
        if (expectedVersion != owner.modCount)
        {
            Check.isTrue(false, "Concurrent error. Version is " + owner.modCount + " expected " + expectedVersion + ". Size=" + owner.size);
        }
        if (atStart)
        {
            return index < owner.size;
        }
        return index + 1 < owner.size;
    }

    public final Object remove()
    {
        HashArraySetLocation nextLocation;
        if (expectedVersion != owner.modCount)
        {
            Check.isTrue(false, "Concurrent error. Version is " + owner.modCount + " expected " + expectedVersion + ". Size=" + owner.size);
        }
        // While atStart nothing is removed; this returns removedKey, which is null or the key removed
        // last.
        if (atStart)
        {
            return removedKey;
        }
        nextLocation = owner.locations[nextIndex];
        atStart = true;
        removedKey = nextLocation.key;
        // The key is taken out of the map first, and the map must hand back this very node before
        // the set's array and links are fixed.
        if (nextLocation != HashArraySet.mapOf(owner).remove(nextLocation.key))
        {
            Check.fail("example.j.util.HashArraySet.java(HashArraySet.java:498)");
        }
        HashArraySet.removeFrom(owner, nextLocation);
        // The removed node still points at its old successor. That successor's index is current
        // even if the swap just moved it.
        nextIndex = nextLocation.next.index;
        // Accepts this iterator's own change, so later calls do not report it.
        expectedVersion = owner.modCount;
        return removedKey;
    }

    public final Object next()
    {
        HashArraySetLocation nextLocation;
        if (expectedVersion != owner.modCount)
        {
            Check.isTrue(false, "Concurrent error. Version is " + owner.modCount + " expected " + expectedVersion + ". Size=" + owner.size);
        }
        // A node that has not been returned yet, whether the first one or the successor after a
        // remove, is handed out without advancing.
        if (atStart)
        {
            atStart = false;
            removedKey = null;
            return owner.locations[nextIndex].key;
        }
        nextLocation = owner.locations[nextIndex].next;
        nextIndex = nextLocation.index;
        index += 1;
        return nextLocation.key;
    }

    public final int size()
    {
        return owner.size;
    }

    public HashArraySetIterator(HashArraySet set)
    {
        owner = set;
        expectedVersion = set.modCount;
        index = 0;
        atStart = true;
        removedKey = null;
        nextIndex = set.head.index;
    }
    final HashArraySet owner;
    int expectedVersion;
    int index;
    boolean atStart;
    Object removedKey;
    int nextIndex;
}
