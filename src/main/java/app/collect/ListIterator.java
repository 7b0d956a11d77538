package app.collect;

/**
 * The lists' name for a ListSource: a cursor whose current() removes the element last returned.
 */
public interface ListIterator extends ListSource {
}
