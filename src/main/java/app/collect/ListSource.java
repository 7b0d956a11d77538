package app.collect;

public interface ListSource extends Cursor {
    /**
     * Shared iterator returned for empty lists, for example by NodeList.iterator.
     */
    ListIterator EMPTY = EmptyIterator.INSTANCE;

    /** Removes the element last returned by next() and returns it. */
    Object remove();

}
