package android.support.v4.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SmallUtilTest {
    private static String format(long millis) {
        StringBuilder builder = new StringBuilder();
        p.a(millis, builder);
        return builder.toString();
    }

    @Test
    public void formatsDurations() {
        assertEquals("+1d2h3m4s5ms", format(93784005L));
        assertEquals("+250ms", format(250));
        assertEquals("-1s0ms", format(-1000));
        assertEquals("0", format(0));
    }

    @Test
    public void intMapStoresFindsRemovesAndCompacts() {
        o<String> map = new o<String>();
        for (int key : new int[] {50, 10, 30, 20, 40, 5, 60, 70, 80, 90, 100, 110, 120}) {
            map.a(key, "v" + key);
        }
        assertEquals(13, map.a());
        assertEquals(5, map.c(0));
        assertEquals("v30", map.a(30));
        assertNull(map.a(31));
        map.b(map.e(30));
        map.b(map.e(5));
        assertNull(map.a(30));
        assertEquals(11, map.a());
        assertEquals(10, map.c(0));
        assertEquals("v40", map.d(map.e(40)));
        map.a(30, "again");
        assertEquals("{10=v10, 20=v20, 30=again, 40=v40", map.toString().substring(0, 33));
        map.b();
        assertEquals(0, map.a());
    }
}
