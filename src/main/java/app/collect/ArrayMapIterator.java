/*
 * Walks the parallel key and value lists that ArrayMap.keysOf and valuesOf return, with one shared
 * index. next hands out keys, and peek gives the value at the same index.
 */
package app.collect;

import java.util.NoSuchElementException;

/**
 * Index-based entry iterator over ArrayMap with no modification check. started means index holds
 * the entry that next() returns without advancing.
 */
public final class ArrayMapIterator implements MapIterator {

    final ArrayMap map;
    private Object lastKey;
    private Object lastValue;
    private boolean started;
    /**
     * Position of the entry last returned by next; after remove, the position of the entry that
     * follows it.
     */
    private int index;

    @Override
    public final boolean hasNext() {
        // Started at index 0 of two entries, hasNext is 0 < 2. After the first next it is 0 + 1 <
        // 2, and after the second, 1 + 1 < 2 is false.
        if (this.started)
            return this.index < ArrayMap.keysOf(this.map).size;
        else
            return this.index + 1 < ArrayMap.keysOf(this.map).size;
    }

    @Override
    public final Object remove() {
        // Before the first next, or right after a remove, nothing is removed and lastValue is
        // returned; it is null in the first case.
        if (this.started) {
            return this.lastValue;
        } else {
            this.started = true;
            this.lastKey = ArrayMap.keysOf(this.map).removeAt(this.index);
            // Both lists shrink at index, so index now names the following entry.
            this.lastValue = ArrayMap.valuesOf(this.map).removeAt(this.index);
            return this.lastValue;
        }
    }

    @Override
    public final Object next() {
        if (!this.hasNext())
            throw new NoSuchElementException();
        if (this.started) {
            this.started = false;
            this.lastValue = null;
            this.lastKey = null;
        } else {
            this.index++;
        }
        // started is already false here, so this returns the key at index.
        return this.started ? this.lastKey : ArrayMap.keysOf(this.map).get(this.index);
    }

    @Override
    public final Object peek() {
        // After remove(), this returns the value that was just removed.
        return this.started ? this.lastValue : ArrayMap.valuesOf(this.map).get(this.index);
    }

    @Override
    public final int size() {
        return ArrayMap.keysOf(this.map).size;
    }

    public ArrayMapIterator(ArrayMap obj) {
        this.map = obj;
        this.index = 0;
        // started set to true makes the first next return the key at index 0 without advancing.
        this.started = true;
    }
}
