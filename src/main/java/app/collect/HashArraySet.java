/*
 * Keeps a set of distinct objects, each wrapped in a HashArraySetLocation that can be reached
 * three ways. It is found through a ChainedHashMap from key to location, through the dense
 * locations array at slot location.index, and through a circular doubly linked list that starts at
 * head. Adding appends to the tail of the list, or makes the new node head when asked. Removing
 * unlinks the node and moves the array's last node into the freed slot, so slots 0 to size-1 stay
 * filled. modCount rises on every change so HashArraySetIterator can detect outside changes.
 */
package app.collect;

import app.net.Check;
import app.net.SystemLog;

import java.util.NoSuchElementException;

public final class HashArraySet implements SetInterface
{
    /**
     * Returns the first element in linked-list order; throws when the set is empty, since head is
     * then null.
     */
    public final Object first()
    {
        if (head == null)
        {
            throw new NoSuchElementException();
        }
        return head.key;
    }

    public final Object[] toArray()
    {
        Object[] array = new Object[size];
        copyEntries(array, 0);
        return array;
    }

    /**
     * Copies keys in linked-list order starting at head, not in array-slot order. They go into
     * buffer starting at index from, so buffer needs room for size entries past from. Returns size
     * and writes nothing when the set is empty.
     */
    private int copyEntries(Object[] buffer, int from)
    {
        if (size != 0)
        {
            HashArraySetLocation current = head;
            for (int i = 0; i < size; i++, ++from)
            {
                buffer[from] = current.key;
                current = current.next;
            }
        }
        return size;
    }

    public final int copyInto(Object[] target)
    {
        return copyEntries(target, 0);
    }

    /**
     * Package access for HashArraySetIterator, which has already removed the key from map itself.
     */
    static Object removeFrom(HashArraySet set, HashArraySetLocation location)
    {
        return set.removeLocation(location);
    }

    /**
     * The map entry is removed first, and removeLocation then fixes the array and the links. A key
     * that is not present leaves everything untouched.
     */
    public final boolean remove(Object elementToRemove)
    {
        HashArraySetLocation location = (HashArraySetLocation) map.remove(elementToRemove);
        if (location == null)
        {
            return false;
        }
        removeLocation(location);
        return true;
    }

    public final boolean contains(Object key)
    {
        return map.containsKey(key);
    }

    private static final HashArraySetLocation[] EMPTY_LOCATIONS = new HashArraySetLocation[0];

    public final int size()
    {
        return size;
    }

    /**
     * Expects the location to be gone from map already, as both remove and the iterator arrange;
     * it only updates the count, the links and the array. Example with slots 0, 1, 2 and slot 0
     * removed: size drops to 2, locations[2] moves into slot 0 with its index set to 0, and slot 2
     * is cleared. Removing the last slot itself also works, since last is then the location and
     * its slot is cleared at the end.
     */
    public final Object removeLocation(HashArraySetLocation location)
    {
        modCount++;
        size--;
        // When this was the last element, setting head to null is enough; the node's own links
        // stay as they were.
        if (size > 0)
        {
            // head advances so the ring keeps a valid entry point.
            if (head == location)
            {
                head = head.next;
            }
            // Unlinks by joining the two neighbours. The location keeps its own next and previous,
            // which HashArraySetIterator.remove reads afterwards.
            location.previous.next = location.next;
            location.next.previous = location.previous;
            // After the decrement, size is the index of the last filled slot.
            HashArraySetLocation last = locations[size];
            if (last == null)
            {
                // The array lost an entry: log what is inconsistent in the map and in this set
                ChainedHashMap hashMap = map;
                // The first pass walks every map chain. Counting more keys than map.size means a
                // cycle. A null key, or a key whose current hashCode differs from its stored hash,
                // stops the walk with a log line. A completed walk must count exactly map.size
                // keys.
                int keyCount = 0;
                checkMap:
                {
                    for (int bucket = 0; bucket < hashMap.buckets.length; bucket++)
                    {
                        for (HashMapEntry entry = hashMap.buckets[bucket]; entry != null; entry = entry.next)
                        {
                            if (keyCount > hashMap.size)
                            {
                                SystemLog.log("Detected loop in the linked list. Seen " + keyCount + " elements, but map got " + hashMap.size
                                              + "\nIn map entry " + bucket + " of " + hashMap.buckets.length, 5, "HashMap");
                                break checkMap;
                            }
                            if (entry.key == null)
                            {
                                SystemLog.log("Key is null in hashmap: " + entry + " with old hashcode 0x" + Integer.toHexString(entry.hash),
                                              5, "HashMap");
                                break checkMap;
                            }
                            int hashCode = entry.key.hashCode();
                            if (entry.hash != hashCode)
                            {
                                SystemLog.log("Hashcode of key " + entry.key + " in hashmap changed from 0x" + Integer.toHexString(entry.hash)
                                              + " to 0x" + Integer.toHexString(hashCode), 5, "HashMap");
                                break checkMap;
                            }
                            keyCount++;
                        }
                    }
                    if (keyCount != hashMap.size)
                    {
                        SystemLog.log("Number of keys " + hashMap.size + " but found " + keyCount, 5, "HashMap");
                    }
                }
                // Both the set and the map have already lost this key, so their counts should
                // match here; the set itself is checked only when they do.
                if (size != map.size)
                {
                    SystemLog.log("Size differ between size " + size + " and hashmap size " + map.size, 5, "HashArySet");
                } else
                {
                    checkSet:
                    {
                        // Slots below size must hold a location whose index is its own slot, and
                        // slots from size up must be null.
                        for (int i = 0; i < locations.length; i++)
                        {
                            HashArraySetLocation location2 = locations[i];
                            if (i >= size)
                            {
                                if (location2 != null)
                                {
                                    SystemLog.log("Found a location where none was expected: " + location2, 5, "HashArySet");
                                    break checkSet;
                                }
                            }
                            else
                            {
                                if (location2 == null)
                                {
                                    SystemLog.log("Missing a location at index " + i, 5, "HashArySet");
                                    break checkSet;
                                }
                                if (location2.index != i)
                                {
                                    SystemLog.log("Location " + location2 + " should not be at index " + i, 5, "HashArySet");
                                    break checkSet;
                                }
                            }
                        }
                        if (size == 0)
                        {
                            if (head != null)
                            {
                                SystemLog.log("Size is 0, but head is pointing to " + head, 5, "HashArySet");
                            }
                        }
                        else
                        {
                            if (head == null)
                            {
                                SystemLog.log("Size is " + size + " but head is pointing to null", 5, "HashArySet");
                            }
                            else
                            {
                                // Walks the ring from head. Each node's links must point back to
                                // it, its cached hash must match its key, its index must name a
                                // slot that holds it, and the map must return it for its key.
                                HashArraySetLocation location2 = head;
                                int k = 0;
                                do
                                {
                                    if (!(location2.next != null && location2.previous != null && location2.next.previous == location2 && location2.previous.next == location2
                                        && (location2.key == null ? 0 : location2.key.hashCode()) == location2.hash))
                                    {
                                        SystemLog.log("Location " + location2 + " is not consistent after " + k + " of " + size, 5,
                                                      "HashArySet");
                                        break checkSet;
                                    }
                                    if (location2.index < 0 || location2.index >= size || location2 != locations[location2.index])
                                    {
                                        SystemLog.log("Location " + location2 + " has a strange index or not represented after " + k + " of " +
                                                      size, 5, "HashArySet");
                                        break checkSet;
                                    }
                                    if (map.get(location2.key) != location2)
                                    {
                                        SystemLog.log("HashMap did not return same location for " + location2 + ": " + map.get(location2.key) +
                                                      " after " + k + " of " + size, 5, "HashArySet");
                                        break checkSet;
                                    }
                                    k++;
                                    location2 = location2.next;
                                } while (location2 != null && location2 != head && k <= size * 2);
                                if (k != size)
                                {
                                    SystemLog.log("When walking links we saw " + k + " but should have seen " + size, 5, "HashArySet");
                                }
                            }
                        }
                    }
                }
                // Reached whatever the report found.
                Check.fail("While removing " + location);
            } else
            {
                // The last node takes the freed slot, so the array has no gap.
                last.index = location.index;
                locations[location.index] = last;
            }
        } else
        {
            head = null;
        }
        // Clears the slot that is now past the end, whether it held the moved node or the removed
        // one.
        locations[size] = null;
        return location.key;
    }

    /**
     * The cursor's size is read once, and next is called that many times. The result is true if at
     * least one element was new.
     */
    public final boolean addAll(ObjectCollection toCopy)
    {
        boolean ret = false;
        if ((toCopy != null) && (!toCopy.isEmpty()))
        {
            Cursor it = toCopy.iterator();
            int size = it.size();
            for (int i = 0; i < size; i++)
            {
                ret = addEntry(it.next(), false) | ret;
            }
        }
        return ret;
    }

    /**
     * An empty set gets the shared empty source, because the HashArraySetIterator constructor
     * reads head.index and head is null when the set is empty.
     */
    public final ListSource createIterator()
    {
        return isEmpty() ? ListSource.EMPTY : new HashArraySetIterator(this);
    }

    public final Cursor iterator()
    {
        return createIterator();
    }

    public final boolean add(Object elementToAdd)
    {
        return addEntry(elementToAdd, false);
    }

    /**
     * A key counts as present when map holds a location for it; a duplicate returns false and
     * changes nothing. A full array grows by half: 16 slots become 24, and 0 or 1 slot becomes 2.
     * The new node goes between the tail (head.previous) and head, so it ends up last in list
     * order. With front set, it then becomes head and so comes first.
     */
    public final boolean addEntry(Object key, boolean front)
    {
        if (map.get(key) != null)
        {
            return false;
        }
        if (size == locations.length)
        {
            HashArraySetLocation[] larger = new HashArraySetLocation[Math.max(2, locations.length * 3 >>> 1)];
            System.arraycopy(locations, 0, larger, 0, size);
            locations = larger;
        }
        HashArraySetLocation location = new HashArraySetLocation(key, size);
        locations[size] = location;
        map.put(key, location);
        size += 1;
        modCount += 1;
        // A lone node forms a ring with itself.
        if (head == null)
        {
            head = location;
            location.next = location;
            location.previous = location;
        } else
        {
            HashArraySetLocation previous = head.previous;
            location.previous = previous;
            location.next = previous.next;
            previous.next = location;
            location.next.previous = location;
            if (front) head = location;
        }
        return true;
    }

    public final boolean isEmpty()
    {
        return size == 0;
    }

    /**
     * Always starts over with 16 slots, whatever the original capacity; the modCount bump
     * invalidates open iterators.
     */
    public final void clear()
    {
        map.clear();
        locations = new HashArraySetLocation[16];
        head = null;
        size = 0;
        modCount++;
    }

    /**
     * Both hashCode and equals delegate to the backing map from key to location.
     */
    public final int hashCode()
    {
        return map.hashCode();
    }

    public final boolean equals(Object other)
    {
        return other instanceof HashArraySet ? map.equals(((HashArraySet) other).map) : false;
    }

    /**
     * A capacity of zero or less shares one empty array, which addEntry replaces on the first add.
     */
    public HashArraySet(int capacity)
    {
        map = new ChainedHashMap(capacity, (byte) 0);
        if (capacity <= 0)
        {
            locations = EMPTY_LOCATIONS;
        }
        else
        {
            locations = new HashArraySetLocation[capacity];
        }
    }
    public final ChainedHashMap map;
    /**
     * First node of the circular list; null exactly when the set is empty.
     */
    public HashArraySetLocation head;
    /**
     * Dense array: each of slots 0 to size-1 holds the location whose index equals the slot.
     */
    HashArraySetLocation[] locations;
    /**
     * Change counter compared by HashArraySetIterator.
     */
    int modCount;
    public int size = 0;

    /**
     * Package access for HashArraySetIterator, which removes keys from the map directly.
     */
    static ChainedHashMap mapOf(HashArraySet set)
    {
        return set.map;
    }
}
