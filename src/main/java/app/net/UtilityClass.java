/*
 * Subclasses must pass an argument to the protected constructor, which ignores it.
 */
package app.net;

/**
 * Base of classes that hold only static members; the constructor is never used.
 */
public abstract class UtilityClass {
    protected UtilityClass(Object unused) {
    }
}
