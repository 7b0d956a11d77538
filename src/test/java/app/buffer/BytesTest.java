/*
 * Exercises ring-buffer and array-backed byte buffers: big-endian reads and writes across the wrap
 * point, equality and growth of wrapped contents, length-prefixed strings, and short reads that
 * fail.
 */
package app.buffer;

import static org.junit.Assert.*;

import org.junit.Test;

public class BytesTest {
    /**
     * Writes pos zero bytes and skips them, so the empty buffer's data starts at slot pos of the
     * ring.
     */
    private static OctoBuffer startingAt(int capacity, int pos) {
        OctoBuffer b = new OctoBuffer(capacity);
        b.writeBytesAll(new byte[pos]);
        b.skip(pos);
        return b;
    }

    @Test
    public void ringBufferReadsAndWritesBigEndianAcrossTheWrap() throws Exception {
        for (int start = 0; start < 16; start++) {
            OctoBuffer b = startingAt(16, start);
            b.writeLong(0x0102030405060708L);
            b.writeInt(0x090A0B0C);
            b.writeShort(0xFFFE);
            assertEquals(16, b.array().length);
            // The 14 bytes written (8 + 4 + 2) wrap exactly when start + 14 exceeds the capacity
            // of 16, that is, for start 3 and above.
            assertEquals(start + 14 > 16, b.isWrapped());
            assertEquals(0x01020304, b.readInt());
            assertEquals(0x0506, b.readShort());
            assertEquals(0x0708, b.readShort());
            assertEquals(0x090A0B0C, b.readInt());
            assertEquals(-2, b.readShort());
            assertEquals(start + 14, b.mark());
        }
        OctoBuffer b = startingAt(8, 6);
        // With capacity 8 from slot 6, bytes 1 and 2 fill slots 6 and 7, and bytes 3 to 5 wrap to
        // slots 0 to 2.
        b.writeBytesAll(new byte[] {1, 2, 3, 4, 5});
        assertArrayEquals(new byte[] {1, 2, 3}, b.slice(3).readBytes2(3));
        OctoBuffer flat = startingAt(16, 6);
        flat.writeBytesAll(new byte[] {1, 2, 3, 4, 5});
        // Equality and hash depend on the bytes held, not on capacity or wrapping: the wrapped
        // buffer equals a capacity-16 buffer whose data lies flat.
        assertEquals(flat, b.duplicate());
        assertEquals(flat.hashCode(), b.hashCode());
        ByteArrayBuffer sink = new ByteArrayBuffer(new byte[0]);
        assertEquals(5, b.drainTo(sink));
        assertEquals(sink, new byte[] {1, 2, 3, 4, 5});
        // drainTo reported five bytes copied to the sink, and the source still holds all five.
        assertEquals(5, b.size());
        // growing a wrapped buffer keeps the byte order
        b.writeBytesAll(new byte[] {6, 7, 8, 9});
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9}, b.readAll());
    }

    @Test
    public void byteArrayBufferReadsIntsAndLengthPrefixedStrings() throws Exception {
        OctoBuffer out = new OctoBuffer();
        byte[] text = BaseCodec.toBytes("Gr\u00fc\u00dfe");
        out.writeInt(-7);
        out.writeInt(text.length);
        out.writeBytesAll(text);
        ByteArrayBuffer in = new ByteArrayBuffer(new byte[0]);
        in.readFrom(out);
        assertEquals(-7, in.readInt());
        assertEquals("Gr\u00fc\u00dfe", in.readString());
        assertTrue(in.isEmpty());
    }

    @Test
    public void shortReadsFail() throws Exception {
        OctoBuffer b = startingAt(4, 2);
        b.writeBytesAll(new byte[] {1, 2, 3});
        // A failed read consumes nothing: all three bytes are still there afterwards.
        try { b.readInt(); fail(); } catch (BufferException e) { }
        try { b.readBytes2(4); fail(); } catch (BufferException e) { }
        try { b.readBytes2(-1); fail(); } catch (BufferException e) { }
        assertEquals(3, b.size());
        ByteArrayBuffer in = new ByteArrayBuffer(new byte[] {0, 0, 0, 5, 'a', 'b', 0, 0});
        // The length prefix says 5, but only four bytes follow; the prefix is consumed, so the
        // next read returns 'a'.
        try { in.readString(); fail(); } catch (EndOfDataException e) { }
        assertEquals('a', in.read());
        try { in.readInt(); fail(); } catch (EndOfDataException e) { }
        in = new ByteArrayBuffer(new byte[] {-1, -1, -1, -1});
        // A length of -1 is rejected with IllegalStateException rather than as an end of data.
        try { in.readString(); fail(); } catch (IllegalStateException e) { }
    }
}
