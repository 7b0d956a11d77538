/*
 * One method, unwrap, maps what a slot holds to what callers see.
 */
package app.collect;

/**
 * Turns a stored array slot into the value an UnwrappedArrayCursor reports from peek.
 */
public interface ValueUnwrapper {
    Object unwrap(Object stored);
}
