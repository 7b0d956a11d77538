/*
 * Walks a NodeList by index and node together and supports removing the element just returned.
 * started true marks that nextNode's value is still to be returned, so next hands it out without
 * moving; otherwise next steps index and nextNode forward one link. hasNext and next compare the
 * list's modCount with the one recorded at creation or after this iterator's own remove.
 */
package app.collect;

import app.net.Check;

import java.util.NoSuchElementException;

public final class NodeIterator implements ListIterator {
    final NodeList list;
    private boolean started;
    private Object lastItem;
    private int expectedModCount;
    private int index;
    private Node nextNode;

    @Override
    public final boolean hasNext() {
        checkModCount();
        if (this.started)
            return this.index < this.list.size;
        else
            return this.index + 1 < this.list.size;
    }

    private void checkModCount() {
        if (this.expectedModCount != this.list.modCount) {
            Check.check(false, "Concurrent error in LinkedList, got " + this.list.modCount + " expected " + this.expectedModCount + " after " + this.index);
        }
    }

    @Override
    public final Object remove() {
        if (this.started) {
            return this.lastItem;
        } else {
            this.started = true;
            // The value and successor are read before removeNode, because removeNode may put the
            // node into the list's pool, clearing its value and overwriting its next link.
            this.lastItem = this.nextNode.value;
            Node e = this.nextNode;
            this.nextNode = this.nextNode.next;
            this.list.removeNode(e);
            this.expectedModCount = this.list.modCount;
            return this.lastItem;
        }
    }

    @Override
    public final int size() {
        return this.list.size;
    }

    @Override
    public final Object next() {
        checkModCount();
        if (!this.hasNext())
            throw new NoSuchElementException();
        if (this.started) {
            this.started = false;
            this.lastItem = null;
            return this.nextNode.value;
        } else {
            this.index++;
            this.nextNode = this.nextNode.next;
            return this.nextNode.value;
        }
    }

    public NodeIterator(NodeList h) {
        this.list = h;
        // Starts in the pending state at index 0, so the first next returns the head without
        // advancing.
        this.started = true;
        this.lastItem = null;
        this.expectedModCount = h.modCount;
        if (h.size == 0) {
            this.index = 0;
            this.nextNode = null;
        } else {
            this.index = 0;
            this.nextNode = NodeList.nodeOf(h, this.index);
        }
    }
}
