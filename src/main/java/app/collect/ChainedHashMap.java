/*
 * Stores key-value pairs in an odd-length array of singly linked chains, where each key's hashCode
 * picks a bucket by non-negative remainder. Null keys are swapped for a shared marker object on
 * the way in and turned back into null on the way out. put links new entries at the head of a
 * chain and, once size passes threshold, grows the table by half and relinks every node. checksum
 * is the XOR of all stored hashes; put, remove and clear keep it current, and it serves both as
 * hashCode and as a quick rejection test in equals. Static helpers give package iterator code the
 * first node, the next node, bucket indexes, key unmasking and modCount.
 */
package app.collect;

import app.buffer.CharArrayBuilder;
import app.net.Check;
import app.net.ComponentLink;

import java.util.NoSuchElementException;

/**
 * Hash map with chained buckets. The bucket table always has an odd length.
 * Null keys are stored through a marker object.
 */
public final class ChainedHashMap implements MapInterface, ComponentLink {
	/**
	 * Number of entries; put and remove adjust it, and copyKeys and copyValues compare it with the
	 * nodes they actually find.
	 */
	public volatile int size;
	volatile HashMapEntry[] buckets;
	/**
	 * Entry count above which put grows the table; the array is sized threshold / loadFactor,
	 * rounded up to odd.
	 */
	private int threshold;
	private final float loadFactor;	
	/**
	 * Bumped by each new entry, removal, resize and non-empty clear, but not when put only
	 * replaces a value.
	 */
	private int modCount = 0;
	/**
	 * XOR of the hashes of all stored keys over a fixed seed; because XOR ignores order, the same
	 * keys give the same checksum whatever the insertion order.
	 */
	volatile int checksum = 0x101010;
	/** Used to represent null at insertion time. */
	private static final Object nullKey = new NullMarker();

	/** Used to represent null at insertion time. */
	private static Object maskNull(Object key) {
		return (key == null) ? nullKey : key;
	}
	
	/** Turns the null marker back into null. */
	private static Object unmask(Object key) {
		return (key == nullKey) ? null : key;
	}
	
	/** Exposes the first node of the hashmap. */
	static HashMapEntry firstNodeOf(ChainedHashMap map) { return map.firstNode(); }
	
	/** Exposes the next node resolving algorithm. */
	static HashMapEntry nextNode(ChainedHashMap map, HashMapEntry node) { 
		// Follows the chain first; at a chain's end it recomputes the node's bucket from its hash
		// and scans from the next bucket, so the table must not be resized between calls.
		return node == null ? null : node.next == null ? 
			nextNodeInTableAfter(map, map.indexFor(node.hash) + 1) : node.next; }
	
	/** Exposes the bucket index resolving algorithm. */
	static int bucketIndex(ChainedHashMap map, int hash) { return map.indexFor(hash); }
	
	/** Resolves the stored key of a node. */
	static Object keyOf(Object key) { return unmask(key); }
	
	/** Exposes modcount. */
	static int modCountOf(ChainedHashMap map) { return map.modCount; }
	
	/** Exposes modcount. */
	static void setModCount(ChainedHashMap map, int modCount) { map.modCount = modCount; }
	

	public ChainedHashMap(MapView source) {
		this(source.mapIterator());
	}
	
	/**
	 * Sizes the threshold to the source's entry count, then copies each pair, reading the key with
	 * next and its value with peek at the same position.
	 */
	private ChainedHashMap(PeekableCursor it) {
		this(it.size(), (byte) 0);
		while (it.hasNext())
			put(it.next(), it.peek());
	}

	public ChainedHashMap() { 
		this(13); 
	}
	
	public ChainedHashMap(int capacity, byte unused) {
		this(capacity);
	}
	
	/**
	 * Threshold is the requested capacity, at least 1; e.g. the default 13 gives 13 / 0.75 = 17.3,
	 * truncated to 17 buckets.
	 */
	private ChainedHashMap(int capacity) { 
		this.threshold = Math.max(capacity, 1); 
		this.loadFactor = .75f;
		this.buckets = new HashMapEntry[computeCapacity(threshold, loadFactor)]; 
	}
	
	/** Keeps the table length odd. */
	private static final int computeCapacity(int requestedCap, float loadFactor) { 
		// Dividing by the load factor leaves headroom before the next resize, the max covers a
		// load factor above 1, and OR 1 forces an odd length: 4 gives 5, and 6 gives 8 | 1 = 9.
		return Math.max( (int) (requestedCap / loadFactor), requestedCap) | 1; 
	}

	@Override public final int size() { return size; }

	@Override public final boolean isEmpty() { return size == 0; }

	@Override public final PeekableCursor mapIterator() { return isEmpty() ? 
		MapIterator.EMPTY : new HashMapIterator(this); }
	
	@Override public final int hashCode() { return checksum; }
	
	/**
	 * Returns the head of the lowest non-empty bucket, or null; the size check skips the scan when
	 * the map is empty.
	 */
	public final HashMapEntry firstNode() {
		if (size != 0) {
			for (int i = 0; i < buckets.length; i++)
				if (buckets[i] != null)
					return buckets[i];
		}
		
		return null;
	}
	
	private static HashMapEntry nextNodeInTableAfter(ChainedHashMap map, int startIndex) {
		for (int i = startIndex; i < map.buckets.length; i++)
			if (map.buckets[i] != null)
				return map.buckets[i];
		
		return null;
	}
	
	private int indexFor(int hash) { 
		// Java's % keeps the dividend's sign, so a negative hash is shifted into range: hash -7
		// with 17 buckets gives -7 + 17 = 10.
		int i = hash % buckets.length;
		return (i < 0) ? i + buckets.length : i;
	}
	
	@Override public final Object get(Object key) {
		key = maskNull(key);
		int hash = key.hashCode();
		HashMapEntry e = buckets[indexFor(hash)];
		while (e != null) {
			// The cached hash is compared first so equals runs only on likely matches; the
			// identity test also catches the null marker.
			if (hash == e.hash && (key == e.key || key.equals(e.key)))
				return e.value;
			e = e.next;
		}
		
		return null;
	}
	
	@Override public final Object put(Object key, Object value) {
		key = maskNull(key);
		int hash = key.hashCode();
		int index = indexFor(hash);
		HashMapEntry e = buckets[index];
		while (e != null) {
			if (hash == e.hash && (key == e.key || key.equals(e.key)))  {
				Object old = e.value;
				// An existing key keeps its node and only the value changes, so size, checksum and
				// modCount stay as they were.
				e.value = value;
				return old;
				}
			else
				e = e.next;
		}
		
		// New entries go to the chain head, and checksum absorbs the hash so that remove can XOR
		// it back out.
		buckets[index] = new HashMapEntry(key, hash, value, buckets[index]);
		checksum ^= hash;
		modCount++;
		size++;
		// With threshold 13, the 14th entry calls resize(19), giving 19 / 0.75 = 25 buckets.
		if (size > threshold)
			resize(threshold * 3 / 2);
		
		return null;
	}
	
	@Override public final void putAll(MapView source) {
		if (source == null || source.isEmpty() || this == source)
			return;
		
		// Estimates new keys as the amount by which the source is larger than this map; with size
		// 10, threshold 13 and a source of 30, it resizes once to threshold 30 before copying.
		int newStuff = Math.max(0, source.size() - size);
		if ((size + newStuff) > threshold)
			resize(Math.max(newStuff + size, threshold * 3 / 2));
		
		for (PeekableCursor it = source.mapIterator(); it.hasNext();)
			this.put(it.next(), it.peek());
	}
	
	private void resize(int newThreshold) {
		// Threshold never drops below 4; nodes are relinked rather than copied, each pushed onto
		// the head of its new bucket, which can reverse chain order.
		this.threshold = Math.max(4, newThreshold);
		modCount++;
		HashMapEntry[] oldNodes = buckets;
		buckets = new HashMapEntry[computeCapacity(threshold, loadFactor)];
		for (int i = 0; i < oldNodes.length; i++) {
			HashMapEntry next = null;
			for (HashMapEntry node = oldNodes[i]; node != null; node = next) {
				next = node.next;
				int index = indexFor(node.hash);
				node.next = buckets[index];
				buckets[index] = node;
			}
		}
	}
	
	@Override public final Object remove(Object key) {
		key = maskNull(key);
		int hash = key.hashCode();
		int index = indexFor(hash);
		// prev starts equal to e, so a match at the chain head shows as prev == e and is unlinked
		// through the bucket slot.
		HashMapEntry prev = buckets[index];
		HashMapEntry e = prev;
		while (e != null) {
			if (hash == e.hash && (key == e.key || key.equals(e.key))) {
				if (prev == e)
					buckets[index] = e.next;
				else
					prev.next = e.next;
				
				// Undoes the checksum contribution that put added for this key.
				checksum ^= e.hash;
				modCount++;
				size--;
				return e.value;
			}
			
			prev = e;
			e = e.next;
		}
		
		return null;
	}	 
	
	@Override public final int toArray(Object[] dst) { return copyKeys(dst); }
	
	/**
	 * dst needs room for every entry; keys are written in bucket order with the marker turned back
	 * into null, and a count that differs from size is passed to Check.check.
	 */
	public final int copyKeys(Object[] dst) {
		int index = 0;
		int len = buckets.length;
		HashMapEntry e;
		for (int i = 0; i < len; i++) {
			e = buckets[i];
			while (e != null) {
				dst[index++] = unmask(e.key);
				e = e.next;
			}
		}
		
		if (size != index) Check.check("Probably concurrent error in hashmap. " +
			"Size " + size +  ", but found " + index);
		return size;
	}
	
	public final int copyValues(Object[] dst) {
		int index = 0;
		int len = buckets.length;
		HashMapEntry e;
		for (int i = 0; i < len; i++) {
			e = buckets[i];
			while (e != null) {
				dst[index++] = e.value;
				e = e.next;
			}
		}
		
		if (size != index)		
			Check.check("Probably concurrent error in hashmap. Expected " + size + 
				" was " + index);		
		return size;
	}
	
	public final Object[] values() {
		Object[] r = new Object[size];
		copyValues(r);
		return r;
	}
	
	/** Returns a new array with the keys of this map. */
	@Override public final Object[] snapshot() {
		Object[] r = new Object[size];
		copyKeys(r);
		return r;
	}
	
	public final int fillValues(Object[] dst) { return copyValues(dst); }
	
	public final void clear() {
		if (size != 0) {
			for (int i = 0; i < buckets.length; i++)
				buckets[i] = null;
			
			// Restoring the seed lets an emptied map compare equal to a new empty one; the table
			// keeps its current length.
			checksum = 0x101010;
			modCount++;
			size = 0;
		}		
	}
	 
	/**
	 * Unlike get, this tells a key mapped to null apart from an absent key.
	 */
	@Override public final boolean containsKey(Object key) {
		if (isEmpty()) 
			return false;
		
		key = maskNull(key);
		int hash = key.hashCode();
		int index = indexFor(hash);
		HashMapEntry e = buckets[index];
		while (e != null) {
			if (hash == e.hash && (key == e.key || key.equals(e.key)))
				return true;
			e = e.next; 
		}
		
		return false;
	}
	
	@Override public final boolean equals(Object that) {
		if (that == null || !(that instanceof ChainedHashMap)) { return false; }		
		else if (this == that) { return true; }
		
		ChainedHashMap m = (ChainedHashMap) that;
		// Differing checksum or size rejects at once; otherwise every entry here is looked up in
		// the other map and its value compared with null-aware equals.
		if (this.checksum != m.checksum || this.size != m.size) { return false; }
	
		for (int i = 0; i < buckets.length; i++) {
			for (HashMapEntry e1 = buckets[i]; e1 != null; e1 = e1.next) {
				int hash = e1.hash;
				HashMapEntry e2 = m.buckets[m.indexFor(hash)];
				while (true) {
					// Reaching the end of the other map's chain means it lacks this key.
					if (e2 == null) { return false; }
					
					if (e1.hash == e2.hash &&
						(e1.key == e2.key || e1.key.equals(e2.key))) {				
						if (e1.value != e2.value && (e1.value == null || 
							!e1.value.equals(e2.value))) {
							return false;
						}
						
						break;
					}
					
					e2 = e2.next;
				}
			}
		}
		
		return true;
	}
	
	@Override public final PeekableCursor iterator() {
		return mapIterator();
	}
	
	@Override public final Object firstKey() {
		HashMapEntry e = firstNode();
		if (e == null)
			throw new NoSuchElementException();
		else
			return unmask(e.key);
	}
	
	@Override public final MapIterator entries() { return mapCursor(); }
	
	@Override public final Cursor cursor() { return mapCursor(); }
	
	@Override public final MapIterator mapCursor() { return isEmpty() ? MapIterator.EMPTY : new HashMapIterator(this); }
	
	/**
	 * Returns a separate small map for zero or one entries, otherwise this map itself, so later
	 * changes show through only in the last case.
	 */
	public final MapView compact() {
		if (size == 0)
			return MapView.EMPTY;
		else if (size == 1) {
			HashMapEntry entry = firstNode();			
			return new SingleEntryMap(unmask(entry.key), entry.value);
		}
		else
			return this;
	}
	
	@Override public final String toString() {
		CharArrayBuilder sb = new CharArrayBuilder(size * 2 * 4 + 8);
		final int len = buckets.length;
		if (size == 0)
			return "{}";

		sb.pushChar('{');
		for (int i = 0; i < len; i++)
			for (HashMapEntry e = buckets[i]; e != null; e = e.next)
				sb.append(e.key).appendChar('=').append(e.value).appendChar(',');

		sb.truncate(1);
		sb.pushChar('}');
		return sb.toString();
	}
}
