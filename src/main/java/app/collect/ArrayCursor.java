/*
 * Walks an array front to back: index counts the elements already returned, so callers should
 * check hasNext before each next.
 */
package app.collect;

public class ArrayCursor implements Cursor {
	final Object[] arr;
	int index;
	
	public ArrayCursor(Object[] arr) {
		this.arr = arr;
		index = 0;
	}

	@Override public final int size() { return arr.length; }

	@Override public final boolean hasNext() { return index < arr.length; }
	
	@Override public final Object next() { return arr[index++]; }
}
