/*
 * Checks that a builder started at capacity 2 grows while appending; the code point above U+FFFF
 * becomes a surrogate pair, and null text becomes "(null)".
 */
package app.buffer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharArrayBuilderTest {
    @Test
    public void buildsTextFromStringsNumbersAndCodePoints() {
        CharArrayBuilder builder = new CharArrayBuilder(2);
        builder.appendText("n=").appendInt(-120034).appendChar(' ').appendLong(9876543210L)
                .appendChar(' ').appendCodePoint(0x1F600).appendText(null);
        assertEquals("n=-120034 9876543210 \uD83D\uDE00(null)", builder.toString());
    }
}
