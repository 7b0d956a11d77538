/*
 * mapCursor, entryCursor and iterator all default to entries(), so an implementation supplies one
 * entry cursor and every view walks with it.
 */
package app.collect;

/**
 * Map that can be changed. entries is its entry cursor, which can also remove entries.
 */
public interface MapInterface extends MapView {
    Object put(Object key, Object value);

    void putAll(MapView source);

    Object remove(Object key);

    MapIterator entries();

    default MapIterator mapCursor() { return entries(); }

    default PeekableCursor entryCursor() { return entries(); }

    @Override
    default Cursor iterator() { return entries(); }
}
