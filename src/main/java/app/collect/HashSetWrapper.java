/*
 * Keeps a set as the keys of a ChainedHashMap, with add storing the empty string as each value so
 * that put returning null marks a new element. Size, hashing, equality, iteration and array copies
 * all delegate to that map.
 */
package app.collect;

import app.net.ComponentLink;

public final class HashSetWrapper implements SetInterface, ComponentLink {
	public final ChainedHashMap set;
	
	public HashSetWrapper() { this.set = new ChainedHashMap(); }
	
	public HashSetWrapper(int capacity) { this.set = new ChainedHashMap(capacity, (byte) 0); }
	 
	@Override public final int size() { return set.size; }
	
	@Override public final boolean isEmpty() { return set.isEmpty(); }
	
	@Override public final int hashCode() { return set.hashCode(); }

	/**
	 * put returns the old value, which add always sets to the non-null empty string, so null means
	 * the key was new.
	 */
	@Override public final boolean add(Object key) { return set.put(key, "") == null; }
	
	@Override public final boolean contains(Object key) { return set.containsKey(key); }
	
	@Override public final boolean addAll(ObjectCollection src) { 
		boolean anyAdded = false;
		// Keeps going after a success so every new element is added; the result is true if at
		// least one was.
		for (Cursor it = src.iterator(); it.hasNext(); )
			anyAdded |= add(it.next());
		
		return anyAdded;
	}
	
	/**
	 * A non-null stored value means the key was present and is now gone.
	 */
	public final boolean remove(Object key) { return set.remove(key) != null; }
	
	@Override public final Cursor iterator() { return set.mapCursor(); }

	@Override public final Object first() { return set.firstKey(); }
	
	@Override public final int toArray(Object[] dst) { return set.copyKeys(dst); }
	
	/**
	 * Copies elements of this {@link SetInterface} into an array.
	 *  @return An array of length {@link #size()} with elements of the set.
	 */
	@Override public final Object[] snapshot() { return set.snapshot(); }
	
	@Override public final boolean equals(Object that) {
		return (that instanceof HashSetWrapper) ? 
			set.equals(((HashSetWrapper) that).set) : false; 
	}
}
