/*
 * Iterates a CircularArrayList by index and lets the caller remove the element just returned, then
 * continue with the element that shifts into its slot. canRemove true means the element at cursor
 * has not been returned yet; false means it just was. hasNext, next and remove compare the list's
 * modification count with the one recorded at creation or at this iterator's last remove.
 */
package app.collect;

import app.net.Check;

import java.util.NoSuchElementException;

public final class ArrayIterator implements ListIterator {
    final CircularArrayList list;
    private boolean canRemove;
    private Object lastItem;
    private int cursor;
    private int expectedVersion;

    @Override
    public final boolean hasNext() {
        checkVersion();
        return this.canRemove
            ? (this.cursor < CircularArrayList.sizeOf(this.list))
            : (this.cursor + 1 < CircularArrayList.sizeOf(this.list));
    }

    private void checkVersion() {
        // Any change not made through this iterator's own remove() shows up as a version
        // mismatch.
        if (this.expectedVersion != CircularArrayList.modCountOf(this.list)) {
            Check.check(false, "Concurrent error. Version is " + CircularArrayList.modCountOf(this.list) + " expected " + this.expectedVersion + ". Size=" + CircularArrayList.sizeOf(this.list) + ". Index=" + this.cursor);
        }
    }

    @Override
    public final Object remove() {
        checkVersion();
        // While canRemove is true there is no returned element to remove, so nothing is removed
        // and lastItem comes back unchanged (null before any removal).
        if (this.canRemove) {
            return this.lastItem;
        } else {
            this.canRemove = true;
            this.lastItem = this.list.getUnchecked(this.cursor);
            // Later elements shift down one slot, so cursor now holds the successor and the next
            // call to next returns it without advancing: from [a,b,c], next gives a, remove leaves
            // [b,c], and next gives b.
            this.list.removeAt(this.cursor);
            this.expectedVersion = CircularArrayList.modCountOf(this.list);
            return this.lastItem;
        }
    }

    @Override
    public final Object next() {
        checkVersion();
        if (this.canRemove) {
            if (this.cursor >= CircularArrayList.sizeOf(this.list))
                throw new NoSuchElementException();
            this.canRemove = false;
            this.lastItem = null;
            return this.list.getUnchecked(this.cursor);
        } else {
            if (this.cursor + 1 >= CircularArrayList.sizeOf(this.list))
                throw new NoSuchElementException();
            this.cursor++;
            return this.list.getUnchecked(this.cursor);
        }
    }

    @Override
    public final int size() {
        return CircularArrayList.sizeOf(this.list);
    }

    public ArrayIterator(CircularArrayList obj) {
        this.list = obj;
        this.canRemove = true;
        this.lastItem = null;
        this.cursor = 0;
        this.expectedVersion = CircularArrayList.modCountOf(obj);
    }
}
