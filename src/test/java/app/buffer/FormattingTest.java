/*
 * Checks text formatting helpers on fixed values: apostrophe-grouped numbers, k and G suffixes,
 * Java-style quoting, hex arrays, splitting and joining, list, array and map output, and the
 * duration formats.
 */
package app.buffer;

import static org.junit.Assert.*;

import app.collect.ArrayMap;
import app.collect.CircularArrayList;
import app.collect.MapView;
import org.junit.Test;

public class FormattingTest {
    @Test
    public void stringsFormatting() {
        assertEquals("1'234'567", Strings.formatInt(1234567));
        assertEquals("-1'000 999", Strings.formatLong(-1000) + " " + Strings.formatInt(999));
        assertEquals("12 k", Strings.formatWithSuffix(12000));
        assertEquals("5'000 k", Strings.formatWithSuffix(5000000));
        assertEquals("10 G", Strings.formatWithSuffix(10000000000L));
        // 12000 and 5000000 take a k suffix and 10000000000 takes a G, but 12345 is printed in
        // full.
        assertEquals("12'345", Strings.formatWithSuffix(12345));
        assertEquals("\"a\\\"b\\\\\\n\\u00e9\"", Strings.quoteString("a\"b\\\n\u00e9"));
        assertEquals("'\\''", Strings.quoteChar('\''));
        assertEquals("{a,ff}", Strings.toHexArray(new byte[] {10, -1}, 0, 2));
        // With true, the empty piece between the two colons is kept, giving three parts; with
        // false it is dropped, so joinDots gives a.b.
        assertEquals(3, Strings.splitString("a::b", ':', true).length);
        assertEquals("a.b", Strings.joinDots(Strings.splitString("a::b", ':', false)));
        assertEquals("{1,2}", Strings.formatList(new CircularArrayList(new Object[] {1, 2})));
        assertEquals("{1,null} (null)", Strings.formatArray(new Object[] {1, null}) + " " + Strings.formatArray(null));
        StringStack s = new StringStack((byte) 0);
        s.items[s.count++] = "x";
        s.items[s.count++] = "y";
        assertEquals("{x,y}", s.toString());
        ArrayMap m = new ArrayMap();
        m.put("a", 1);
        m.put("b", 2);
        m.put("c", 3);
        assertEquals("a=1\nb=2\nc=3", Strings.formatMap(m));
        assertEquals("", Strings.formatMap(MapView.EMPTY));
    }

    @Test
    public void durations() {
        long[] in = {0, 5, 1234, 12345, 12000, 65000, 60000, 3723000, 3600000, 86400000, 90000000, 90061001, -5};
        String[] out = {"0 s", "5 ms", "1234 ms", "12.345 s", "12 s", "1m 5s", "1 m", "1:02:03", "1 h", "1 d", "1d 1h",
            "1d 01:01:01.001", "-5 ms"};
        // Whole units drop their zero parts: 60000 is "1 m" but 65000 is "1m 5s", and 3723000 (1 h
        // 2 m 3 s) is written as a clock time.
        for (int i = 0; i < in.length; i++) assertEquals(out[i], DurationFormat.format(in[i]));
        assertEquals("1m 5.000s", DurationFormat.formatShort(65000));
        // Long.MAX_VALUE is written as a UTC date and time rather than as a duration.
        assertEquals("292278994-08-17 07:12:55 UTC", DurationFormat.format(Long.MAX_VALUE));
    }
}
