/*
 * Holds elements in a circular doubly linked ring where head is the first node and head.prev the
 * last, so appending and last() need no traversal. Nodes unlinked by removeNode go to a small free
 * pool that newNode reuses before allocating. size and modCount change only in newNode and
 * removeNode; iterators compare modCount to detect changes made behind them.
 */
package app.collect;

import app.buffer.CharArrayBuilder;

import java.util.NoSuchElementException;

public final class NodeList implements ListInterface {
	public Node head = null;

	public int size = 0;

	int modCount = 0;

	private Node pool = null;

	private int poolSize = 0;

	private final int poolDivisor;

	private final int minPoolSize;

	public NodeList() {
		this.poolDivisor = 128;
		this.minPoolSize = 8;
	}

	@Override
	public final void addLast(Object d) {
		add(d);
	}

	@Override
	public final ListIterator iterator() {
		// An empty list gets the shared EMPTY iterator rather than a NodeIterator.
		return isEmpty() ? ListSource.EMPTY : new NodeIterator(this);
	}

	@Override
	public final Cursor cursor() {
		return iterator();
	}

	@Override
	public final boolean addAll(ObjectCollection source) {
		Cursor c = source.cursor();
		while (c.hasNext()) {
			add(c.next());
		}
		return true;
	}

	public final boolean linkFirst(Node d) {
		this.head = d;
		// Leaves size and modCount alone; add reaches this only after newNode has already counted
		// the node.
		d.next = d;
		d.prev = d;
		return true;
	}

	public final boolean addAll(NodeList h) {
		int i = 0;
		Node d0 = h.head;
		for (; i < h.size; i++) {
			add(d0.value);
			d0 = d0.next;
		}
		return h.size != 0 ? true : false;
	}

	private int copyTo(Object[] o, int offset) {
		Node d = head;
		for (int i = 0; i < size; offset++, i++) {
			o[offset] = d.value;
			d = d.next;
		}
		return size;
	}

	public final void removeNode(Node d) {
		modCount++;
		size--;
		if (size == 0)
			head = null;
		else {
			d.next.prev = d.prev;
			d.prev.next = d.next;
			if (head == d)
				head = head.next;
		}
		// keep the unlinked node for reuse while the pool is small
		if (poolSize < minPoolSize || poolSize < size / poolDivisor) {
			poolSize++;
			d.next = pool;
			d.prev = null;
			d.value = null;
			pool = d;
		}
	}

	@Override
	public final Object[] toArray() {
		final Object[] o = new Object[size];
		copyTo(o, 0);
		return o;
	}

	public final Node nodeAt(int index) {
		if (index >= 0 && index < size) {
			Node d = head;
			// Walks forward from head for the first half and backward through prev otherwise, e.g.
			// size 10 and index 7 take 3 prev steps from head.
			if (index <= (size >>> 1)) {
				for (int i = 0; i < index; ++i)
					d = d.next;
			} else {
				for (int n = size - index, i = 0; i < n; ++i)
					d = d.prev;
			}
			return d;
		}
		throw new IndexOutOfBoundsException("Linkedlist does not have an entry " + index + ". Size is " + size);
	}

	static Node nodeOf(NodeList list, int index) {
		return list.nodeAt(index);
	}

	@Override
	public final String toString() {
		if (size != 0) {
			final CharArrayBuilder b = new CharArrayBuilder();
			b.pushChar('{');
			Node d = head;
			int i = 0;
			for (; i < this.size - 1; i++, d = d.next) {
				b.append(d.value);
				b.pushChar(',');
			}
			b.append(d.value);
			b.pushChar('}');
			return b.toString();
		}
		return "{}";
	}

	@Override
	public final boolean add(Object d) {
		final Node nd = newNode(d);
		if (head == null)
			return linkFirst(nd);
		// Inserting just before head in the ring makes nd the new last node.
		nd.next = head;
		nd.prev = head.prev;
		head.prev = nd;
		nd.prev.next = nd;
		return true;
	}

	public final Node newNode(Object d) {
		modCount++;
		// Counting happens here, before the node is linked, so every caller must link the returned
		// node.
		size++;
		final Node n;
		if (poolSize == 0)
			n = new Node(d);
		else {
			n = pool;
			pool = pool.next;
			poolSize--;
			n.value = d;
		}
		return n;
	}

	@Override
	public final Object last() {
		if (size == 0)
			throw new NoSuchElementException();
		return head.prev.value;
	}

	@Override
	public final Object peekFirst() {
		if (size == 0)
			throw new NoSuchElementException();
		return head.value;
	}

	private final Node findNode(Object d) {
		int i = 0;
		Node d0 = head;
		if (d == null) {
			for (; i < size; i++) {
				if (d0.value == null)
					return d0;
				d0 = d0.next;
			}
		} else {
			for (; i < size; i++) {
				// Matches by identity or equals and returns the first match from head; a null
				// argument matches only a null value.
				if (d == d0.value || d.equals(d0.value))
					return d0;
				d0 = d0.next;
			}
		}
		return null;
	}

	@Override
	public final boolean contains(Object d) {
		return findNode(d) != null;
	}

	@Override
	public final int size() {
		return size;
	}

	@Override
	public final boolean isEmpty() {
		return size == 0;
	}

	public final boolean remove(Object d) {
		final Node d0 = findNode(d);
		if (d0 == null)
			return false;
		removeNode(d0);
		return true;
	}

	@Override
	public final Object get(int index) {
		return nodeAt(index).value;
	}

	@Override
	public final int copyInto(Object[] o) {
		return copyTo(o, 0);
	}

}
