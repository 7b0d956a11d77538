/*
 * Adds peek to ArrayCursor by unwrapping the element the last next returned, so next must come
 * before peek.
 */
package app.collect;

public final class UnwrappedArrayCursor extends ArrayCursor implements PeekableCursor {
	final ValueUnwrapper unwrapper;
	
	public UnwrappedArrayCursor(Object[] arr, ValueUnwrapper unwrapper) { 
		super(arr); 
		this.unwrapper = unwrapper;
	}

	@Override public final Object peek() { return unwrapper.unwrap(arr[index - 1]); }
}
