/*
 * Checks that malformed number text throws ValueFormatException, and how a location is added to
 * its message.
 */
package app.buffer;

import static org.junit.Assert.*;

import org.junit.Test;

public class UnitNumberTest {
    @Test
    public void badTextFailsAndNamesItsPlace() {
        for (String s : new String[] {null, "", "-", "12'34", "1'2345", "0x1'23"}) {
            try {
                new UnitNumber(s);
                fail(s);
            } catch (ValueFormatException e) {
            }
        }
        ValueFormatException e = new ValueFormatException("bad");
        // withLocationIfUnset keeps only the first location, while withLocation replaces it.
        e.withLocationIfUnset(new LiteralText("a.xml:3")).withLocationIfUnset(new LiteralText("b"));
        assertEquals("a.xml:3: bad", e.getMessage());
        String longName = new String(new char[101]).replace('\0', 'x');
        // A name of 101 chars puts the message on its own line after the colon.
        assertEquals(longName + ":\nbad", e.withLocation(new LiteralText(longName)).getMessage());
    }
}
