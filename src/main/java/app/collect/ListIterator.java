package app.collect;

/**
 * The lists' name for a ListSource: a cursor whose remove() removes the element last returned.
 */
public interface ListIterator extends ListSource {
}
