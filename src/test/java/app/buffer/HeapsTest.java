/*
 * Checks ordering structures under a natural Ordering of Comparables: a growing priority heap,
 * array sorting against Arrays.sort, the locator heap inside a HeapMap, a level array, and two
 * one-shot helpers.
 */
package app.buffer;

import static org.junit.Assert.*;

import app.collect.Cursor;
import app.collect.HeapMap;
import app.collect.ListSource;
import app.collect.Ordering;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import org.junit.Test;

public class HeapsTest {
    static final Ordering NATURAL = (a, b) -> ((Comparable) a).compareTo(b);

    @Test
    public void heapsAndSorting() {
        PriorityHeap p = new PriorityHeap(NATURAL, 1);
        // Starting at capacity 1 forces growth; the duplicate 1 is kept, and poll gives null once
        // the heap is empty.
        for (int v : new int[] {5, 1, 4, 1, 3}) p.add(v);
        for (int v : new int[] {1, 1, 3, 4, 5}) assertEquals(v, p.poll());
        assertNull(p.poll());

        // The fixed seed gives the same 50 values, with many repeats among 0 to 19, on every run.
        Random r = new Random(7);
        Object[] a = new Object[50];
        for (int i = 0; i < a.length; i++) a[i] = r.nextInt(20);
        Object[] sorted = a.clone();
        Arrays.sort(sorted);
        ArrayUtil.sortArray(NATURAL, a);
        assertArrayEquals(sorted, a);

        String[][] pairs = {{"b", "1"}, {"c", "2"}, {"a", "3"}};
        ArrayUtil.sortStable(pairs, new KeyComparator());
        assertEquals("a b c", pairs[0][0] + " " + pairs[1][0] + " " + pairs[2][0]);
        assertEquals(ArrayUtil.hashArray(new Object[] {1, null}), ArrayUtil.hashArray(new Object[] {1, null}));
        assertTrue(ArrayUtil.prefixEqual(new byte[] {1, 2}, new byte[] {1, 2, 3}, 2));
        assertFalse(ArrayUtil.arraysEqual(new byte[] {1, 2}, new byte[] {1, 3}));
    }

    @Test
    public void locatorHeapWalksSlotsOneToSize() {
        HeapMap hm = new HeapMap(NATURAL);
        for (int i = 0; i < 5; i++) hm.put("k" + i, 10 - i);
        LocatorHeap h = hm.heap;
        // The five entries are distinct and none is null, so toArray covers only the used slots.
        Set<Object> all = new HashSet<>(Arrays.asList(h.toArray()));
        assertEquals(5, all.size());
        assertFalse(all.contains(null));
        for (Object o : all) assertTrue(h.contains(o));
        Set<Object> seen = new HashSet<>();
        for (Cursor c = h.iterator(); c.hasNext();) seen.add(c.next());
        assertEquals(all, seen);
        int n = 0;
        for (Cursor c = h.iterator(); c.hasNext(); n++) {
            // After each removal through the cursor, its next element is the heap's new top, so
            // the walk drains the heap in order.
            assertEquals(h.peek(), c.next());
            ((ListSource) c).remove();
        }
        assertEquals(5, n);
        assertTrue(h.isEmpty());
        assertNull(h.first());
    }

    @Test
    public void smallHolders() {
        LevelArray l = new LevelArray();
        l.add(3, "c");
        l.add(1, "a");
        l.add(3, "d");
        assertEquals("a", l.first());
        // first gives the lowest level; toArray is ordered by level, with items of the same level
        // in the order they were added.
        assertArrayEquals(new Object[] {"a", "c", "d"}, l.toArray());
        assertTrue(l.contains("d") && !l.contains("x"));
        try {
            // Level 5 is out of range for this LevelArray, so the add throws.
            l.add(5, "x");
            fail();
        } catch (IllegalStateException expected) {
        }

        int[] runs = new int[2];
        OneShotListener o = new OneShotListener();
        o.addAction(() -> runs[0]++);
        o.addAction(() -> runs[1]++);
        o.run();
        o.fire();
        // Calling both run and fire still runs each action only once.
        assertArrayEquals(new int[] {1, 1}, runs);
        o.addAction(() -> runs[0]++);
        // An action added after firing runs at once, raising runs[0] to 2.
        assertEquals(2, runs[0]);

        OnceFlag f = new OnceFlag();
        // claim returns false the first time and true after that, that is, whether the flag had
        // already been claimed.
        assertFalse(f.claim());
        assertTrue(f.claim());
    }
}
