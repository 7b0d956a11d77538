/*
 * An empty collection that also answers map lookups: get returns null for any key, and keyIterator
 * yields nothing.
 */
package app.collect;

import app.net.ComponentLink;

public final class EmptyMap extends EmptyCollection implements MapView, ComponentLink
{
    public EmptyMap()
    {
    }

    public final Object get(Object key)
    {
        return null;
    }

    public final PeekableCursor keyIterator()
    {
        return EmptyIterator.INSTANCE;
    }
}
