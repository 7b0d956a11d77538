/*
 * Checks ValueParser's int and long parsing with signs, hex, apostrophe grouping, decimal and
 * binary unit suffixes and a Base32 prefix, plus errors that carry an attribute's location.
 */
package app.buffer;

import static org.junit.Assert.*;

import org.junit.Test;
import util.xml.XmlNamed;

public class ValueParserTest {
    @Test
    public void parsesSignHexGroupingUnitsAndBase32() throws Exception {
        // k multiplies by 1000, so -1'234k is -1234000; 1.25M is 1250000; Ki is 1024, so 4Ki is
        // 4096.
        assertEquals(-1234000, ValueParser.parseInt("-1'234k"));
        // The literal 0xdeadbeef is a negative int, so hex text may fill all 32 bits.
        assertEquals(0xdeadbeef, ValueParser.parseInt("0xdead'beef"));
        assertEquals(1250000, ValueParser.parseInt("1.25M"));
        assertEquals(4096, ValueParser.parseInt("4Ki"));
        assertEquals(Integer.MIN_VALUE, ValueParser.parseInt("-2147483648"));
        assertEquals(3L << 20, ValueParser.parseLong("3Mi"));
        assertEquals(5000000000L, ValueParser.parseLong("5G"));
        // The 0Z prefix reads the rest as in Base32.parseBase32Long.
        assertEquals(1L, ValueParser.parseLong("0Z1000000000000"));
    }

    @Test
    public void badValuesFailNamingTheirAttribute() throws Exception {
        // 2^32 and 2^31 overflow an int, as does 5G; the long list holds 2^64, 2^63 and 16Ei,
        // which is also 2^64.
        for (String s : new String[] {"4294967296", "2147483648", "5G", "x"}) {
            try { ValueParser.parseInt(s); fail(s); } catch (ValueFormatException e) { }
        }
        for (String s : new String[] {"18446744073709551616", "9223372036854775808", "16Ei"}) {
            try { ValueParser.parseLong(s); fail(s); } catch (ValueFormatException e) { }
        }
        XmlNamed node = new XmlNamed() {
            public String getAttribute(String name, String def) { return "12q"; }
            public boolean hasAttribute(String name) { return true; }
            public String requireAttribute(String name) { return "12q"; }
            public Labeled attribute(String name) { return new LiteralText("a.xml:7"); }
        };
        try {
            ValueParser.getInt(node, "port");
            fail();
        } catch (ValueFormatException e) {
            assertEquals("a.xml:7: Bad integer '12q': 'q' is not a valid digit", e.getMessage());
        }
        // A value that does not parse gives the default, even though the attribute is present.
        assertEquals(9, ValueParser.getIntOrDefault(node, "port", 9));
    }
}
