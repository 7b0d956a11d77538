package app.collect;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CollectionsTest {
    static final Ordering NATURAL = (a, b) -> ((Comparable) a).compareTo(b);

    @Test
    public void chainedHashMapAndSets() {
        ChainedHashMap m = new ChainedHashMap();
        for (int i = 0; i < 40; i++) m.put("k" + i, i);
        m.put(null, "n");
        m.put("z", null);
        assertEquals(5, m.put("k5", 55));
        assertEquals(55, m.remove("k5"));
        assertEquals("n", m.get(null));
        assertTrue(m.containsKey("z") && m.get("z") == null && !m.containsKey("k5"));
        int seen = 0;
        for (MapIterator it = m.mapCursor(); it.hasNext(); seen++) {
            Object k = it.next(), v = it.peek();
            if (v instanceof Integer && (Integer) v % 2 == 0) assertEquals(v, it.remove());
        }
        assertEquals(41, seen);
        assertEquals(21, m.size());
        assertTrue(m.containsKey("k7") && !m.containsKey("k8"));
        ChainedHashMap copy = new ChainedHashMap();
        copy.putAll(m);
        assertEquals(m, copy);
        assertEquals(21, new ChainedHashMap(m).size());
        assertTrue(Arrays.asList(m.snapshot()).contains(null));

        HashArraySet s = new HashArraySet(2);
        for (int i = 1; i <= 5; i++) s.add(i);
        assertFalse(s.add(3));
        for (Cursor c = s.iterator(); c.hasNext();)
            if ((Integer) c.next() % 2 == 0) ((ListSource) c).remove();
        s.addEntry(0, true);
        assertArrayEquals(new Object[] {0, 1, 3, 5}, s.toArray());

        HashSetWrapper w = new HashSetWrapper();
        assertTrue(w.addAll(s) && !w.add(5) && w.contains(3));
        assertTrue(w.remove(3) && !w.remove(3));
        assertEquals(3, w.snapshot().length);
    }

    @Test
    public void circularArrayListAcrossTheWrap() {
        for (int k = 5; k <= 8; k += 3)
            for (int r = 0; r < 8; r++)
                for (int i = 0; i < k; i++) {
                    CircularArrayList l = new CircularArrayList(8, (byte) 0);
                    List<Object> m = new ArrayList<>();
                    for (int v = 0; v < k; v++) { l.add(v); m.add(v); }
                    for (int j = 0; j < r; j++) { l.add(l.removeFirst()); m.add(m.remove(0)); }
                    assertEquals(m.remove(i), l.removeAt(i));
                    assertEquals(m, Arrays.asList(l.snapshot()));
                    l.addFirst(-1);
                    assertEquals(m.get(m.size() - 1), l.removeLast());
                    assertEquals(0, l.indexOf(-1));
                    assertEquals(m.get(0), l.get(1));
                }
        NodeList n = new NodeList();
        for (int i = 0; i < 6; i++) n.add(i);
        assertTrue(n.remove(2));
        for (Cursor c = n.iterator(); c.hasNext();)
            if ((Integer) c.next() == 4) ((ListSource) c).remove();
        n.add(9);
        assertEquals("{0,1,3,5,9}", n.toString());
        assertEquals(5, n.get(3));
        assertEquals(9, n.last());
        CircularArrayList x = new CircularArrayList(new Object[] {1, 2}), y = new CircularArrayList();
        y.add(1);
        y.add(2);
        assertEquals(x, y);
        assertEquals(x.hashCode(), y.hashCode());
    }

    @Test
    public void smallMaps() {
        ArrayMap a = new ArrayMap();
        a.put("x", 1);
        a.putAll(new SingleEntryMap("y", 2));
        a.put("z", 3);
        assertEquals(2, a.get("y"));
        assertEquals(1, a.remove("x"));
        MapIterator it = a.entries();
        assertEquals("y", it.next());
        assertEquals(2, it.remove());
        assertEquals("z", it.next());
        assertEquals("{z=3}", a.toString());

        HeapMap h = new HeapMap(NATURAL);
        for (int i = 0; i < 20; i++) h.put("k" + i, (i * 7) % 20);
        h.put("k0", 25);
        assertEquals("k3", h.first());
        assertEquals(1, h.minValue());
        for (int v = 1; v < 20; v++, h.poll()) assertEquals(v, h.minValue());
        assertEquals("k0", h.poll());
        assertNull(h.poll());

        CustomHashMap c = new CustomHashMap((byte) 0);
        for (int i = 0; i < 20; i++) assertEquals(0, c.put(i, i));
        assertEquals(3, c.put(3, 30));
        c.put(null, 7);
        assertEquals(21, c.keys().length);
        CustomHashMap d = new CustomHashMap((byte) 0);
        d.put(null, 7);
        assertEquals("{null=7}", d.toString());
        assertNotEquals(c, d);

        SetComparator sc = new SetComparator(NATURAL, NATURAL);
        ArrayMap ab = new ArrayMap(), ac = new ArrayMap();
        ab.put("a", 1); ab.put("b", 1);
        ac.put("a", 1); ac.put("c", 1);
        assertTrue(sc.compare(ab, ac) < 0 && sc.compare(ac, ab) > 0);
        assertTrue(sc.compare(new SingleEntryMap("a", 1), new SingleEntryMap("a", 2)) < 0);
        assertTrue(sc.compare(a, ab) < 0);
    }
}
