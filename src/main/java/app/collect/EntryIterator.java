package app.collect;

/**
 * One-shot cursor over a single entry: next returns the key once, then hasNext is false; peek
 * always returns the value.
 */
public final class EntryIterator implements PeekableCursor
{
    public final int size()
    {
        return 1;
    }

    public final boolean hasNext()
    {
        return !this.visited;
    }

    public final Object next()
    {
        this.visited = true;
        return this.key;
    }

    public final Object peek()
    {
        return this.value;
    }

    public EntryIterator(Object key, Object value)
    {
        this.key = key;
        this.value = value;
        this.visited = false;
    }
    private final Object key;
    private Object value;
    private boolean visited;
}
