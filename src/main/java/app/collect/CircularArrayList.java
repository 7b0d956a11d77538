/*
 * Keeps a list in a circular array, where head is the slot of the first element and tail is the
 * slot the next append writes to; both wrap at the array length. Logical index i maps to slot head
 * + i with one wrap, and offsetOf reverses that mapping. Appends, prepends and removals move head
 * and tail and bump modCount through advanceTail, dropHead and dropTail, while ensureCapacity
 * unrolls the contents into a larger array starting at slot 0. Removal from the middle shifts
 * whichever side of the removed element is shorter. Copies, equality and hashing all follow
 * logical order, not physical layout.
 */
package app.collect;

import app.buffer.ArrayUtil;
import app.net.Check;
import app.net.ComponentLink;

import java.util.NoSuchElementException;

public final class CircularArrayList implements ListInterface, ComponentLink {
	public int size;
	private int head, tail;
	private int modCount = 0;
	protected Object[] elements;
	
	static int sizeOf(CircularArrayList bag) { return bag.size; }
	
	static int modCountOf(CircularArrayList bag) { return bag.modCount; }
	
	public CircularArrayList(ObjectCollection source) {
		// The array is exactly full, so advanceTail wraps tail back onto head at slot 0, and the
		// first add grows the array.
		this.elements = new Object[source.size()];
		source.toArray(this.elements);
		advanceTail(source.size());
	}

	private CircularArrayList(int cap) {
		if (cap < 0) { Check.check("Arraylist must be initialized with at least 0 elements. Was " + cap); }

		if (cap == 0)
			this.elements = ArrayUtil.EMPTY_OBJECTS;
		else
			this.elements = new Object[cap];

		this.tail = 0;
		this.head = 0;
		this.size = 0;
	}
	
	public CircularArrayList(int cap, byte unused) { this(cap); }
	
	public CircularArrayList() { this(30, (byte) 0); }
	
	/**
	 * The caller's array becomes the backing store without a copy, with every slot counted as an
	 * element.
	 */
	public CircularArrayList(Object[] source) { this(source, source.length); }
	
	private CircularArrayList(Object[] source, int size) {
		if (source == null) { Check.check("Arraylist created with nullpointer."); }
		if (size < 0) { Check.check("Arraylist cannot be initialized with a negative size of elements"); }
		this.elements = source;
		this.tail = head = 0;
		advanceTail(size);
	}

	public final int copyTo(Object[] dst, final int from) {
		if (dst == null) { Check.check("toArray called with nullpointer"); }
		// With length 8, head 6 and size 5, n is 2, so slots 6–7 are copied first and slots 0–2
		// after them; dst needs size free slots from from.
		int n = Math.min(size, elements.length - head);
		System.arraycopy(elements, head, dst, from, n);
		if (n != size)
			System.arraycopy(elements, 0, dst, from + n, size - n);
 
		return size;
	}

	@Override public final int size() { return size; }

	@Override public final boolean isEmpty() { return size == 0; }
	
	@Override public final Object get(int index) {
		if (index < 0 || index >= size) { 
			throw new IndexOutOfBoundsException(index + " of " + size + " (" + head + ")"); 
			}
		
		final int i = physicalIndex(index);
		return elements[i];
	}
	
	/**
	 * Skips the range check, so callers must pass 0 <= index < size.
	 */
	protected final Object getUnchecked(int index) {
		final int i = physicalIndex(index);
		return elements[i];
	}
	
	public final int indexOf(Object e) { return indexOfInternal(e); }
	
	@Override public final boolean add(Object element) {
		ensureCapacity(1);
		elements[tail] = element;
		advanceTail(1);
		return true;
	}
	
	@Override public final void addLast(Object element) { add(element); }
	
	public final void addFirst(Object element) {
		ensureCapacity(1);
		// ensureCapacity guarantees a free slot first, so the decremented head, wrapping from 0 to
		// the last slot, never lands on a live element.
		modCount++;
		head--;
		if (head < 0)
			head += elements.length;
		
		size++;
		elements[head] = element;
	}
	
	public final boolean removeElement(Object element) {
		int i = indexOfInternal(element);
		if (i >= 0) {
			removeAt(i);
			return true;
		}
		else		
			return false;
	}
		
	public final Object removeFirst() {
		if (size == 0) { throw new NoSuchElementException(); }
		
		Object r = elements[head];
		// Clearing the slot stops the array from holding a reference to the removed element.
		elements[head] = null;
		dropHead();
		return r;
	}
	
	public final Object removeLast() {
		if (size == 0) { throw new NoSuchElementException(); }	
		int i = dropTail();
		Object r = elements[i];
		elements[i] = null;
		return r;
	}
	
	public final Object removeAt(final int i) {
		if (i < 0 || i >= size) { throw new IndexOutOfBoundsException(i + " of " + size); }
		else if (i == size) { return removeLast(); }
		else if (i == 0) { return removeFirst(); }
		
		// Either branch overwrites slot n by shifting its neighbours one step, then frees the slot
		// at the shortened end.
		final int n = physicalIndex(i);
		final Object removed = elements[n];
		elements[n] = null;
		
		// Move fewest elements from the i'th index (0-based) to either tail or head. 
		if (i < size / 2) { // Move elements from head to the i'th index, while removing the i'th element.
			// With length 8, head 6 and size 5, removeAt(1) has n 7, so slot 6 moves to 7 and head
			// advances to 7.
			if (head < n)
				System.arraycopy(elements, head, elements, head + 1, i);
			else {
				// Wrapped case: shift slots 0..n-1 up, carry the last array slot into slot 0, then
				// shift the run from head up.
				System.arraycopy(elements, 0, elements, 1, n);			
				elements[0] = elements[elements.length - 1];
				if (head != elements.length - 1)
					System.arraycopy(elements, head, elements, head + 1, elements.length - head - 1);
			}
			
			elements[head] = null;
			dropHead();
		}
		else { // Move elements from the i'th index to the tail, while removing the i'th element.
			// nextIndex counts the elements from i to the end; with head 6, size 5 and tail 3,
			// removeAt(3) has n 1 and moves slot 2 down to slot 1.
			int nextIndex = size - i;
			if (tail - nextIndex >= 0)
				System.arraycopy(elements, tail - nextIndex + 1, elements, tail - nextIndex, nextIndex - 1);
			else {				
				// Wrapped case: shift the run after n down to the array end, carry slot 0 into the
				// last slot, then shift slots 1..tail-1 down.
				System.arraycopy(elements, n + 1, elements, n, elements.length - n - 1);
				if (tail != 0) {
					elements[elements.length - 1] = elements[0];
					System.arraycopy(elements, 1, elements, 0, tail - 1);
				}
			}
			
			int nullIndex = dropTail();
			elements[nullIndex] = null;
		}
		
		return removed;
	}
	
	public final boolean addAllFrom(IndexedSource bag) {
		if (bag == null || bag.isEmpty())
			return false;

		// Room is reserved once; elements are then placed one at a time so tail wraps correctly.
		ensureCapacity(bag.size());
		for (int i = 0, len = bag.size(); i < len; i++) {
			elements[tail] = bag.get(i);
			advanceTail(1);
		}
		
		return true;
	}

	/** Like {@link #addAll(ObjectCollection)} except source is array, not collection. */
	public final boolean addAllArray(Object[] source) {
		if (source == null || source.length == 0)
			return false;
		
		ensureCapacity(source.length);
		// n elements fill from tail to the array end and the rest wrap to slot 0: with length 8,
		// tail 6 and 3 sources, two go to slots 6–7 and one to slot 0.
		int n = Math.min(source.length, elements.length - tail);
		System.arraycopy(source, 0, elements, tail, n);
		if (source.length > n)
			System.arraycopy(source, n, elements, 0, source.length - n);
		
		advanceTail(source.length);
		return true;
	}
	
	/** Moves all elements of src to the end of this list. */
	public final void drainFrom(CircularArrayList src) {
		// Taking from src's front keeps element order, and reserving src.size up front avoids
		// growing inside the loop.
		ensureCapacity(src.size);
		while (src.size > 0)
			add(src.removeFirst()); 
	}
	
	@Override public final Cursor iterator() { return isEmpty() ? ListIterator.EMPTY : new ArrayIterator(this); }
	
	@Override public final boolean addAll(ObjectCollection src) { 
		Check.check(src);
		return addAllArray(src.snapshot());
	}
	
	@Override public final Object peekFirst() { 		
		if (size == 0) { throw new NoSuchElementException(); }
		return elements[head];
	}
	
	@Override public final ListIterator peekFirstSource() { return isEmpty() ? ListIterator.EMPTY : new ArrayIterator(this); }
	
	@Override public final Object last() { 
		if (size == 0) { throw new NoSuchElementException(); }
		final int i = physicalIndex(size - 1);
		return elements[i];
	}

	@Override public final boolean equals(Object obj) {
		if (!(obj instanceof CircularArrayList))
			return false;
		
		CircularArrayList that = (CircularArrayList) obj;
		if (this.size != that.size)
			return false;

		// Comparison is by logical index, so lists with different head positions or capacities can
		// still be equal.
		for (int i = 0; i < this.size; i++) {
			Object a = this.get(i);
			Object b = that.get(i);
			if (a == null ? b != null : !a.equals(b))
				return false;
		}

		return true;
	}
	
	@Override public final int hashCode() { return ArrayUtil.hashArray(snapshot()); }
	
	@Override public final int toArray(Object[] dst) { return copyTo(dst, 0); }
	
	@Override public final boolean contains(Object element) { return indexOfInternal(element) >= 0; }
	
	/** Returns a new array with the elements of this list. */
	@Override public final Object[] snapshot() {
		Object[] snapshot = new Object[size];
		copyTo(snapshot, 0);
		return snapshot;
	}
	
	/** Maps a logical index to a position in the backing array. */
	private int physicalIndex(int i) {
		// Valid for 0 <= i < elements.length, since one subtraction undoes one wrap: length 8,
		// head 6 and i 3 give 9 - 8 = 1.
		final int n = head + i;
		return (n >= elements.length) ? n - elements.length : n;
	}
	
	/** Moves the tail forward by t elements. */
	private void advanceTail(final int t) {
		// tail wraps at most once, so t must not exceed the array length; when the list becomes
		// full, tail lands on head.
		modCount++;
		tail += t;
		if (tail >= elements.length) { tail -= elements.length; }
		size += t;		
	}
	
	private void dropHead() {
		modCount++;
		head++;
		if (head >= elements.length) { head -= elements.length; }
		size--;		
		if (size == 0) {
			tail = head = 0; // Reset to the start of the array
		}
	}
	
	private int dropTail() {
		modCount++;
		tail--;
		if (tail < 0)
			tail += elements.length;
		
		size--;
		int i = tail;
		if (size == 0) {
			tail = head = 0; // Reset to the start of the array
		}
		
		return i;
	}
	
	private int offsetOf(int physicalIndex) {
		int n = physicalIndex - head;
		return (n < 0) ? n + elements.length : n;
	}
	
	private void ensureCapacity(int capIncrease) {
		if (size + capIncrease > elements.length) {
			// Grows by half or to twice the request, whichever is larger: length 30 and size 30
			// plus 1 gives max(45, 32) = 45, with contents unwrapped to start at slot 0.
			Object[] newArray = new Object[Math.max(elements.length * 3 / 2, size + capIncrease * 2)];
			int n = Math.min(size, elements.length - head);
			System.arraycopy(elements, head, newArray, 0, n);
			if (n != size)
				System.arraycopy(elements, 0, newArray, n, size - n);

			head = 0;
			tail = size;
			elements = newArray;
		}
	}
	
	/** Returns the logical index of the first equal element, or -1. */
	private int indexOfInternal(Object element) {
		int n = -1;
		if (size == 0 || size <= 0)
			return n;

		// Scans from head to tail, or to the array end when the contents wrap (including when the
		// list is full and head equals tail), then scans the wrapped run from 0 to tail.
		final int h = physicalIndex(0);
		int lim = (h < tail) ? tail : elements.length;
		if (element == null) {
			int i = h;
			for (; i < lim; i++) {
				if (elements[i] == null) {
					return offsetOf(i);
				}
			}
			if (h >= tail) {
				for (int k = 0; k < tail; k++) {
					if (elements[k] == null) {
						return offsetOf(k);
					}
				}
			}
		}
		else {
			int i = h;
			for (; i < lim; i++) {
				if (element.equals(elements[i])) {
					return offsetOf(i);
				}
			}
			if (h >= tail) {
				for (int k = 0; k < tail; k++) {
					if (element.equals(elements[k])) {
						return offsetOf(k);
					}
				}
			}
		}
		
		return n;
	}
	
	public final void clear() {
		if (size != 0) {
			// e is one past the last element as if the array did not wrap; with length 8, head 6
			// and size 5, e is 11, so slots 0–2 and then 6–7 are cleared.
			final int e = head + size;
			int lim = Math.min(elements.length, e);
			if (elements.length < e) {
				for (int i = 0; i < tail; i++)
					elements[i] = null;
			}
			
			for (int i = head; i < lim; i++) 
				elements[i] = null;
			
			tail = head = 0;
			size = 0;
			modCount++;
		}
	}
}
