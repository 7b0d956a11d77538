/*
 * Backs each key with a Locator that holds both the key and the value and sits in a LocatorHeap.
 * The ChainedHashMap from key to Locator answers lookups, counts and cursors. The heap array is
 * used from index 1: heap[1] is the top and heap.size is the last filled index. Up to 16 Locators
 * freed by poll are kept in a pool for put to reuse, so a new key often needs no allocation.
 */
package app.collect;

import app.buffer.Locator;
import app.buffer.LocatorHeap;
import app.buffer.LocatorImpl;

/**
 * Map from key to value that also keeps each entry's Locator in a heap ordered by the comparator
 * over values. first and poll give the map key of the top entry; minValue gives its value.
 */
public final class HeapMap implements MapView
{
    /**
     * Returns null when the heap is empty. The key is read before recycle, which clears it, and
     * then the key is removed from the map as well.
     */
    public final Object poll()
    {
        Locator top = null;
        Object key = null;
        if (!this.heap.isEmpty())
        {
            if (this.heap.size != 0)
            {
                top = this.heap.heap[1];
                key = top;
                this.heap.remove(this.heap.heap[1]);
            }
            key = top.getKey();
            this.recycle(top);
            this.map.remove(key);
        }
        return key;
    }

    public final Object[] toArray()
    {
        Object[] array = new Object[this.map.size];
        this.copyKeys(array);
        return array;
    }

    /**
     * Once the pool holds 16 Locators, further ones are dropped. Pooled ones have their value and
     * key cleared.
     */
    public final void recycle(Locator item)
    {
        if (this.pool.size < 16)
        {
            this.pool.add(item);
            item.swapElement(null);
            item.setKey(null);
        }
    }

    public final PeekableCursor entryIterator()
    {
        return this.map.mapCursor();
    }

    /**
     * An existing key keeps its Locator: the value is swapped, the slot is re-sorted with
     * siftDown, and the old value is returned. A new key returns null.
     */
    public final Object put(Object key, Object value)
    {
        Locator locator = (Locator) this.map.get(key);
        if (locator != null)
        {
            Object oldValue = locator.swapElement(value);
            this.heap.siftDown(this.heap.indexOf(locator));
            return oldValue;
        }
        Locator wrapper;
        if (this.pool.isEmpty())
        {
            wrapper = new LocatorImpl(value, key, (byte) 0);
        }
        else
        {
            wrapper = (Locator) this.pool.removeLast();
            wrapper.setKey(key);
            wrapper.swapElement(value);
        }
        this.map.put(key, wrapper);
        // A reused or new Locator must not belong to any heap before it is attached.
        if (!wrapper.isOwnedBy(null))
        {
            throw new RuntimeException("Locator already belongs to a heap: " + wrapper);
        }
        wrapper.setHeap(this.heap);
        // Append at the end of the heap array, growing it when full, then restore heap order
        if (++this.heap.size == this.heap.heap.length)
        {
            this.heap.grow();
        }
        // Example: with a heap array of length 8 and size 6, size becomes 7 and slot 7 fits. The
        // next add makes size 8, equal to the length, so the array grows before slot 8 is written.
        wrapper.setHeapIndex(this.heap.size);
        this.heap.heap[this.heap.size] = wrapper;
        this.heap.siftUp(this.heap.size);
        return null;
    }

    public final Object first()
    {
        Locator locator = this.heap.peek();
        return locator == null ? null : locator.getKey();
    }

    public final Object get(Object key)
    {
        Locator locator = (Locator) this.map.get(key);
        return locator == null ? null : locator.getElement();
    }

    public final boolean isEmpty()
    {
        return this.map.isEmpty();
    }

    /**
     * The value of the top Locator, or null when the heap is empty.
     */
    public final Object minValue()
    {
        return this.heap.size > 0 ? this.heap.heap[1].getElement() : null;
    }

    private int copyKeys(Object[] entries)
    {
        return this.map.copyKeys(entries);
    }

    public final int copyInto(Object[] entries)
    {
        return this.copyKeys(entries);
    }

    public final Cursor iterator()
    {
        return this.map.mapCursor();
    }

    public final PeekableCursor keyIterator()
    {
        return this.map.mapCursor();
    }

    public final int size()
    {
        return this.map.size;
    }

    public final boolean contains(Object key)
    {
        return this.map.containsKey(key);
    }

    /**
     * valueComparator orders values inside the heap; the pool starts with room for 16.
     */
    public HeapMap(Ordering valueComparator)
    {
        this.pool = new CircularArrayList(16, (byte) 0);
        this.map = new ChainedHashMap();
        this.heap = new LocatorHeap(valueComparator);
    }
    private final CircularArrayList pool;
    public final ChainedHashMap map;
    public final LocatorHeap heap;
}
