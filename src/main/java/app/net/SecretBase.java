/*
 * Makes a result-producing primitive usable as a ByteSink. writeByte and writeBytes forward to
 * maxFor and read, update feeds a whole array, and produce sizes a new array by length() and lets
 * write fill it. Input goes in through any of these, then the result comes out through write or
 * produce.
 */
package app.net;

import app.buffer.ArraySink;
import app.buffer.ByteSink;

/**
 * A primitive made for a key type code (digest, signer, RSA block): it takes input bytes through
 * read and maxFor, which also make it a ByteSink, and write puts out its length() result bytes.
 */
public abstract class SecretBase implements ByteSink {
    /**
     * Takes count input bytes from data[offset..]; returns the number taken.
     */
    public abstract int read(byte[] data, int offset, int count);

    /**
     * Takes the input byte b; returns 1.
     */
    public abstract int maxFor(int b);

    public abstract int length();

    /**
     * Writes the result for the input taken so far.
     */
    public abstract void write(ByteSink sink);

    public abstract void reset();

    public int update(final byte[] data) {
        // Feeds the whole array from offset zero and returns whatever count read reports.
        return read(data, 0, data.length);
    }

    /**
     * Returns what write puts out, as a new array of length() bytes.
     */
    public final byte[] produce() {
        final byte[] out = new byte[length()];
        // The sink writes into out, which is sized by length(), so write and length must agree on
        // the result size.
        write(new ArraySink(out));
        return out;
    }

    @Override
    public final int writeByte(final int b) {
        return maxFor(b);
    }

    @Override
    public final int writeBytes(final byte[] data, final int offset, final int count) {
        return read(data, offset, count);
    }
}
