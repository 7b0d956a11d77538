/*
 * Checks CharsetDecoder against the JDK's own encoders: named and content-type charsets, detection
 * from byte-order marks or byte width when no name is given, strict versus lenient handling of
 * malformed bytes, and SourceReader's line-ending folding and positions.
 */
package app.buffer;

import static org.junit.Assert.*;

import java.io.UnsupportedEncodingException;
import org.junit.Test;

public class DecodingTest {
    /**
     * Covers one-, two-, three- and four-byte UTF-8 sequences, the last of them a surrogate pair.
     */
    private static final String TEXT = "<A\u00e9\u20ac\ud83d\ude00";

    private static String decode(CharDecoder d) throws ValueFormatException {
        StringBuilder sb = new StringBuilder();
        while (!d.hasNext())
            sb.append(d.nextChar());
        return sb.toString();
    }

    private static CharDecoder decoder(String encoding, byte[] bytes, boolean lenient) throws Exception {
        CharDecoder d = CharsetDecoder.createDecoder(encoding, new ByteArrayBuffer(bytes));
        // A lenient decoder replaces or passes through bad input where a strict one throws
        // ValueFormatException.
        d.lenient = lenient;
        return d;
    }

    private static void fails(String encoding, byte[] bytes) throws Exception {
        try {
            decode(decoder(encoding, bytes, false));
            fail(encoding);
        } catch (ValueFormatException e) {
        }
    }

    @Test
    public void decodesCharsetsAndDetectsEncodings() throws Exception {
        for (String enc : new String[] {"UTF-8", "utf_8", "UTF-16", "UTF-16LE", "UTF-16BE", "UTF-32", "UTF-32BE", "UTF-32LE"})
            assertEquals(enc, TEXT, decode(decoder(enc, TEXT.getBytes(enc.replace('_', '-')), false)));
        // A MIME content type is accepted, and its quoted charset parameter selects ISO-8859-1.
        assertEquals("\u00e9\u00ff", decode(decoder("text/xml; charset=\"ISO-8859-1\"", new byte[] {(byte) 0xE9, -1}, false)));
        assertEquals("\u0104\u0161", decode(decoder("iso-8859-2", new byte[] {(byte) 0xA1, (byte) 0xB9}, false)));
        assertEquals("ab", decode(decoder("US-ASCII", new byte[] {'a', 'b'}, false)));
        for (String enc : new String[] {"UTF-8", "UTF-16BE", "UTF-16LE", "UTF-32BE", "UTF-32LE"}) {
            byte[] bom = "\ufeff".getBytes(enc);
            byte[] body = TEXT.getBytes(enc);
            byte[] both = new byte[bom.length + body.length];
            System.arraycopy(bom, 0, both, 0, bom.length);
            System.arraycopy(body, 0, both, bom.length, body.length);
            // With no name given, the encoding comes from the byte-order mark; the UTF-16 and
            // UTF-32 forms are also expected to be found without one.
            assertEquals(enc, TEXT, decode(decoder(null, both, false)));
            if (!enc.equals("UTF-8"))
                assertEquals(enc, TEXT, decode(decoder(null, body, false)));
        }
        CharDecoder auto = decoder("text/plain; format=flowed", "ab\u00e9".getBytes("UTF-8"), false);
        assertTrue(auto.isAutoDetect());
        assertEquals("ab\u00e9", decode(auto));
        // A type without a charset starts in detection mode, which has ended once the input is
        // decoded.
        assertFalse(auto.isAutoDetect());
    }

    @Test
    public void badInputFailsUnlessLenient() throws Exception {
        // C0 AF is an overlong form of '/'; 0x80 cannot start a sequence; E2 82 lacks its third
        // byte; 0x110000 is above the Unicode range; three bytes are an odd length for UTF-16.
        byte[] overlong = {(byte) 0xC0, (byte) 0xAF}, badStart = {(byte) 0x80}, cut = {(byte) 0xE2, (byte) 0x82};
        byte[] high = {(byte) 0xC8}, nonUnicode = {0, 0, 0x11, 0}, odd = {'a', 0, 'b'};
        fails("UTF-8", overlong);
        fails("UTF-8", badStart);
        fails("UTF-8", cut);
        fails("US-ASCII", high);
        fails("UTF-32LE", nonUnicode);
        fails("UTF-16LE", odd);
        assertEquals("/", decode(decoder("UTF-8", overlong, true)));
        assertEquals("\ufffd", decode(decoder("UTF-8", badStart, true)));
        // Lenient ASCII maps a high byte to the char with the same value, so 0xC8 becomes U+00C8.
        assertEquals("\u00c8", decode(decoder("US-ASCII", high, true)));
        assertEquals("\ufffd", decode(decoder("UTF-32LE", nonUnicode, true)));
        try {
            // A truncated sequence fails even when lenient, because the input ends inside it.
            decode(decoder("UTF-8", cut, true));
            fail();
        } catch (EndOfDataException e) {
        }
        try {
            decoder("EBCDIC", new byte[0], false);
            fail();
        } catch (UnsupportedEncodingException e) {
            assertEquals("EBCDIC", e.getMessage());
        }
    }

    @Test
    public void sourceReaderTracksLinesAndColumns() throws Exception {
        SourceReader r = new SourceReader(new FileLocation("a.xml"), new StringCharSource("ab\r\ncd\re")) {};
        StringBuilder sb = new StringBuilder();
        while (r.current != '\ufffe') {
            sb.append(r.advance());
            if (r.current == 'c')
                assertEquals("'\\n' at a.xml:1:3", r.getName());
        }
        assertEquals("ab\ncd\ne", sb.toString());
        assertEquals("'e' at a.xml:3:1", r.getName());
        r = new SourceReader(new LiteralText("in"), decoder("US-ASCII", new byte[] {'x', 'y', (byte) 200}, false)) {};
        r.advance();
        try {
            r.advance();
            fail();
        } catch (ValueFormatException e) {
            // current already holds the next char, so the second advance reads the third byte,
            // 200, and the message carries the label and position 3.
            assertEquals("in:3: Not 7-bit ASCII: 200", e.getMessage());
        }
    }
}
