/*
 * Checks duration formatting into a StringBuilder, and an int-keyed sparse map that keeps its keys
 * sorted.
 */
package android.support.v4.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SmallUtilTest {
    private static String format(long millis) {
        StringBuilder builder = new StringBuilder();
        TimeUtils.formatDuration(millis, builder);
        return builder.toString();
    }

    @Test
    public void formatsDurations() {
        // 93784005 ms is 1 d (86400000) + 2 h (7200000) + 3 m (180000) + 4 s (4000) + 5 ms; a zero
        // unit after a larger one is still shown, as in -1s0ms, and zero alone has no sign.
        assertEquals("+1d2h3m4s5ms", format(93784005L));
        assertEquals("+250ms", format(250));
        assertEquals("-1s0ms", format(-1000));
        assertEquals("0", format(0));
    }

    @Test
    public void intMapStoresFindsRemovesAndCompacts() {
        SparseArrayCompat<String> map = new SparseArrayCompat<String>();
        for (int key : new int[] {50, 10, 30, 20, 40, 5, 60, 70, 80, 90, 100, 110, 120}) {
            map.put(key, "v" + key);
        }
        assertEquals(13, map.size());
        // The keys were put out of order, yet index 0 holds the smallest key, 5.
        assertEquals(5, map.keyAt(0));
        assertEquals("v30", map.get(30));
        assertNull(map.get(31));
        map.removeAt(map.indexOfKey(30));
        map.removeAt(map.indexOfKey(5));
        assertNull(map.get(30));
        assertEquals(11, map.size());
        assertEquals(10, map.keyAt(0));
        assertEquals("v40", map.valueAt(map.indexOfKey(40)));
        map.put(30, "again");
        // After 30 is put again, the first 33 chars show sorted key order with the new value.
        assertEquals("{10=v10, 20=v20, 30=again, 40=v40", map.toString().substring(0, 33));
        map.clear();
        assertEquals(0, map.size());
    }
}
