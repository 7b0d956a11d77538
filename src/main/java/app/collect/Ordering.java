/*
 * Plays the role of a Comparator over plain Objects for this package's sorts and heaps.
 */
package app.collect;

/**
 * Order used by the sorting and heap classes: compare returns a negative, zero or positive value
 * as left sorts before, with or after right.
 */
public interface Ordering {
    int compare(Object left, Object right);
}
