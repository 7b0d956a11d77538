/*
 * Holds shared Ordering constants and cannot be instantiated.
 */
package app.collect;

/**
 * Shared orderings.
 */
public final class Orderings {
    /** Natural order of Strings. */
    public static final Ordering NAMES = new Ordering() {
        // Both arguments must be non-null Strings, or a cast or null error is thrown.
        public int compare(Object left, Object right) {
            return ((String) left).compareTo((String) right);
        }
    };

    private Orderings() {
    }
}
