package app.collect;

/**
 * Callers call next() and then peek() to read the value paired with that element.
 */
public interface PeekableCursor extends Cursor {
	/** Leaves iterator in same spot. */
	Object peek();
}
