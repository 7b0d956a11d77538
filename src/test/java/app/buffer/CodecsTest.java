/*
 * Checks the static BaseCodec and Base32 codecs on fixed inputs; malformed hex yields null, and
 * malformed Base32 throws ValueFormatException.
 */
package app.buffer;

import static org.junit.Assert.*;

import org.junit.Test;

public class CodecsTest {
    @Test
    public void encodesAndDecodesBase64HexUtf8AndBase32() throws Exception {
        byte[] data = {0, (byte) 0xFF, 0x10, 'a'};
        assertEquals("AP8QYQ==", BaseCodec.encodeBase64(data));
        assertEquals("/w==", BaseCodec.encodeBase64(new byte[] {-1}));
        assertEquals("00FF1061", BaseCodec.encodeHex(data));
        // decodeHex accepts colon-separated groups, including one-digit groups such as "3".
        assertArrayEquals(new byte[] {0x0A, (byte) 0xFF, 3}, BaseCodec.decodeHex("0A:ff:3"));
        assertArrayEquals(data, BaseCodec.decodeHex(BaseCodec.encodeHex(data)));
        String text = "a\u00e9\u20ac\ud83d\ude00";
        byte[] utf8 = BaseCodec.toBytes(text);
        // The UTF-8 form takes one byte for 'a', two for the accented letter, three for the euro
        // sign and four for the surrogate pair, so offset 3 starts the euro sign.
        assertEquals(1 + 2 + 3 + 4, utf8.length);
        assertEquals(text, BaseCodec.toUtf8String(utf8));
        assertEquals("\u20ac", BaseCodec.decodeUtf8(utf8, 3, 3));
        assertEquals("bc", BaseCodec.decodeUtf8(BaseCodec.toBytes("abcd"), 1, 2));
        assertEquals(1L, Base32.parseBase32Long("1000000000000"));
        // Digits are read with the first as the lowest, so a thirteenth digit only sets the top
        // four bits.
        assertEquals(0xF000000000000001L, Base32.parseBase32Long("100000000000V"));
    }

    @Test
    public void rejectsBadInput() {
        assertNull(BaseCodec.decodeHex("1:100"));
        assertNull(BaseCodec.decodeHex("1:x"));
        assertNull(BaseCodec.encodeHex(null));
        for (String s : new String[] {"100000000000", "10000000000w0"}) {
            try {
                Base32.parseBase32Long(s);
                fail(s);
            } catch (ValueFormatException e) {
            }
        }
    }
}
