package app.collect;

/**
 * Shared cursor that is already exhausted: hasNext is always false, and next, peek and remove
 * always throw.
 */
public final class EmptyIterator implements MapIterator, ListIterator
{
    public final boolean hasNext()
    {
        return false;
    }

    public final Object next()
    {
        throw new RuntimeException("nextKey call on empty iterator");
    }

    public final int size()
    {
        return 0;
    }

    public final Object peek()
    {
        throw new RuntimeException("getValue call on empty iterator");
    }

    public final Object remove()
    {
        throw new RuntimeException("remove call on empty iterator");
    }

    static final EmptyIterator INSTANCE = new EmptyIterator();
}
