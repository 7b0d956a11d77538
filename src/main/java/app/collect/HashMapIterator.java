/*
 * Walks a ChainedHashMap node by node and can remove the node it is on. The removed flag means
 * currentEntry is the next node to hand out, not the one last returned. It starts true with
 * currentEntry at the first node, and remove sets it again after moving currentEntry to the
 * successor. previousEntry remembers the node returned before, so remove can sometimes unlink
 * without searching. Each call compares expectedVersion with the map's modCount.
 */
package app.collect;

import app.buffer.InconsistentStateException;
import app.net.Check;

import java.util.NoSuchElementException;

public final class HashMapIterator implements MapIterator
{
    private void checkModification(String actionName)
    {
        if (this.expectedVersion != ChainedHashMap.modCountOf(this.map))
        {
            Check.isTrue(false, "Concurrent Modification in HashMap's " + actionName + ". Version is " + ChainedHashMap.modCountOf(this.map) + " expected " + this.expectedVersion + ". Size=" + this.map.size + ". Index=" + this.index + " current=" + this.currentEntry);
        }
    }

    /**
     * Example with 3 entries: before the first next, index is 0 and 0 < 3 holds; after the third
     * entry, index is 2 and 3 < 3 fails.
     */
    public final boolean hasNext()
    {
        checkModification("hasNext");
        if (this.removed)
        {
            return this.index < this.map.size;
        }
        return this.index + 1 < this.map.size;
    }

    public final Object next()
    {
        HashMapEntry nextEntry;
        checkModification("nextKey");
        // A pending node is handed out without advancing, after checking that it is still within
        // size.
        if (this.removed)
        {
            if (this.index >= this.map.size)
            {
                throw new NoSuchElementException();
            }
            this.removed = false;
            this.removedKey = null;
            this.removedValue = null;
            return ChainedHashMap.keyOf(this.currentEntry.key);
        }
        // Otherwise steps to the following node, and the old current becomes the known
        // predecessor.
        nextEntry = ChainedHashMap.nextNode(this.map, this.currentEntry);
        if (nextEntry == null) throw new NoSuchElementException();
        this.previousEntry = this.currentEntry;
        this.currentEntry = nextEntry;
        this.index += 1;
        return ChainedHashMap.keyOf(this.currentEntry.key);
    }

    /**
     * After a remove, or before the first next, this gives the removed value (null at first)
     * instead of a node's value.
     */
    public final Object peek()
    {
        return this.removed ? this.removedValue : this.currentEntry.value;
    }

    /**
     * Calling again before next returns the same removed value without removing anything. The
     * map's checksum drops this hash by XOR. modCount and expectedVersion both rise, so this
     * iterator's own change is not flagged. Unlinking tries three ways in order: the bucket head,
     * the remembered predecessor, then a search of the chain. Finding no predecessor means the
     * chain and the node disagree.
     */
    public final Object remove()
    {
        checkModification("remove");
        if (this.removed)
        {
            return this.removedValue;
        }
        if (this.currentEntry == null)
        {
            throw new NoSuchElementException();
        }
        this.removed = true;
        this.removedKey = this.currentEntry.key;
        this.removedValue = this.currentEntry.value;
        this.map.checksum = (this.map.checksum ^ this.currentEntry.hash);
        this.expectedVersion += 1;
        ChainedHashMap.setModCount(this.map, ChainedHashMap.modCountOf(this.map) + 1);
        this.map.size -= 1;
        int bucketIndex = ChainedHashMap.bucketIndex(this.map, this.currentEntry.hash);
        if (this.map.buckets[bucketIndex] == this.currentEntry)
        {
            this.map.buckets[bucketIndex] = this.currentEntry.next;
            // The removed node's next link is still intact, so nextNode can step from it, and the
            // successor becomes pending.
            this.currentEntry = ChainedHashMap.nextNode(this.map, this.currentEntry);
            return this.removedValue;
        }
        if (this.previousEntry != null)
        {
            this.previousEntry.next = this.currentEntry.next;
            this.currentEntry = ChainedHashMap.nextNode(this.map, this.currentEntry);
            return this.removedValue;
        }
        // No known predecessor: search the bucket chain for it
        this.previousEntry = this.map.buckets[bucketIndex];
        if (this.previousEntry != null) do
        {
            if (this.previousEntry.next == this.currentEntry)
            {
                break;
            }
            this.previousEntry = this.previousEntry.next;
        } while (this.previousEntry != null);
        if (this.previousEntry != null)
        {
            this.previousEntry.next = this.currentEntry.next;
            this.currentEntry = ChainedHashMap.nextNode(this.map, this.currentEntry);
        } else
        {
            throw new InconsistentStateException();
        }
        return this.removedValue;
    }

    public final int size()
    {
        return this.map.size;
    }

    /**
     * removed starts true so the first next returns the first node instead of skipping past it.
     */
    public HashMapIterator(ChainedHashMap map)
    {
        this.currentEntry = null;
        this.removed = true;
        this.removedKey = null;
        this.removedValue = null;
        this.map = map;
        this.expectedVersion = ChainedHashMap.modCountOf(map);
        this.index = 0;
        this.currentEntry = ChainedHashMap.firstNodeOf(this.map);
    }
    final ChainedHashMap map;
    HashMapEntry currentEntry;
    HashMapEntry previousEntry;
    boolean removed;
    Object removedKey;
    Object removedValue;
    int expectedVersion;
    int index;
}
