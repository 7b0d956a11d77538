/*
 * Keeps a map as two parallel CircularArrayLists, where the key at index i pairs with the value at
 * index i. Lookups scan the keys with indexOf and then read the value at the same index, and every
 * mutation touches both lists so the indexes stay aligned. put appends without looking for an
 * existing key, so duplicate keys can coexist, and get and remove then act on the earliest one.
 * toArray, copyInto, peekFirst and size report the keys only.
 */
package app.collect;

import app.buffer.AbstractTextBuilder;
import app.buffer.CharArrayBuilder;
import app.buffer.NodeTransform;
import app.net.ComponentLink;

public final class ArrayMap implements MapInterface, NodeTransform, ComponentLink {

    private final CircularArrayList keys;
    private final CircularArrayList values;

    @Override
    public final Object put(Object key, Object value) {
        this.keys.add(key);
        this.values.add(value);
        // Always returns null, even when the key was already present, because nothing is replaced.
        return null;
    }

    @Override
    public final void putAll(MapView m) {
        if ((m == null) || (m.isEmpty())) return;
        // Each step adds next() as the key and peek() as its value, so the cursor must yield a key
        // from next and let peek read the value paired with it.
        for (PeekableCursor d = m.peekCursor(); d.hasNext();) {
            this.keys.add(d.next());
            this.values.add(d.peek());
        }
    }

    @Override
    public final Object get(Object key) {
        int index = this.keys.indexOf(key);
        return (index < 0) ? null : this.values.get(index);
    }

    @Override
    public final Object remove(Object k) {
        int index = this.keys.indexOf(k);
        if (index < 0) return null;
        // Both lists are trimmed at the same index, and the caller gets the removed value.
        this.keys.removeAt(index);
        return this.values.removeAt(index);
    }

    @Override
    public final boolean contains(Object key) {
        return this.keys.contains(key);
    }

    @Override
    public final boolean isEmpty() {
        return this.keys.isEmpty();
    }

    @Override
    public final MapIterator entries() {
        return new ArrayMapIterator(this);
    }

    @Override
    public final MapIterator entryIterator() {
        return new ArrayMapIterator(this);
    }

    @Override
    public final PeekableCursor peekCursor() {
        return entries();
    }

    @Override
    public final PeekableCursor entryCursor() {
        return entryIterator();
    }

    @Override
    public final String toString() {
        return transform(new CharArrayBuilder(keys.size * 32)).toString();
    }

    @Override
    public final AbstractTextBuilder transform(AbstractTextBuilder bn) {
        bn.appendChar('{');
        // Produces {k1=v1,k2=v2}, with a comma before every pair except the first; an empty map
        // gives {}.
        for (int i = 0; i < keys.size; i++) {
            if (i != 0) bn.appendChar(',');
            bn.append(keys.get(i))
                    .appendChar('=')
                    .append(values.get(i));
        }
        bn.appendChar('}');
        return bn;
    }

    @Override
    public final Object[] toArray() {
        return this.keys.toArray();
    }

    @Override
    public final int copyInto(Object[] target) {
        return this.keys.copyInto(target);
    }

    @Override
    public final Cursor cursor() {
        return this.entryIterator();
    }

    @Override
    public final Object peekFirst() {
        return this.keys.peekFirst();
    }

    @Override
    public final int size() {
        return this.keys.size;
    }

    public ArrayMap() {
        this(4);
    }

    public ArrayMap(int initialCapacity) {
        this.keys = new CircularArrayList(initialCapacity, (byte) 0);
        this.values = new CircularArrayList(initialCapacity, (byte) 0);
    }

    static CircularArrayList keysOf(ArrayMap map) {
        return map.keys;
    }

    static CircularArrayList valuesOf(ArrayMap map) {
        return map.values;
    }

}
