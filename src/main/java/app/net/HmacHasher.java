/*
 * Computes a keyed hash in HMAC style on top of another ReusableHasher. The constructor turns the
 * key into an inner pad (keyPad bytes 0 to 63, XOR 0x36) and an outer pad (bytes 64 to 127, XOR
 * 0x5C), then feeds the inner pad at once. Data updates go straight to the inner hasher.
 * processBlock closes the inner hash, hashes the outer pad plus the inner result, and feeds the
 * inner pad again for the next message.
 */
package app.net;

import app.buffer.ArraySink;
import app.buffer.ByteSink;
import app.buffer.ByteSource;
import app.buffer.BufferException;

public final class HmacHasher extends ReusableHasher {
    public HmacHasher(final ReusableHasher _inner, final int outLen, final int _outer, final ByteSource keySrc) throws BufferException {
        // blockSize becomes the inner digest size and digestSize the requested output length, so
        // the superclass rejects an outLen larger than the inner digest size.
        super(_inner.getDigestSize(), outLen);
        inner = _inner;
        blockSize2 = 64;
        // Leaves room for both 64-byte pads plus the inner result at offset 128.
        keyPad = new byte[Math.max(inner.getDigestSize(), outLen * 2) + 128];
        // A key of at most 64 bytes is read straight into keyPad, and the rest of the new array
        // stays zero. A longer key goes into a temporary array first.
        final byte[] key = _outer <= 64 ? keyPad : new byte[_outer];
        // A short read throws BufferException.
        if (keySrc.readInto(key, _outer) != _outer) throw new BufferException();
        if (_outer > 64) {
            inner.update(key, 0, _outer);
            // The digest of a long key replaces it at the start of keyPad, before the pads are
            // derived.
            inner.digestTo((ByteSink) new ArraySink(keyPad));
        }
        for (int i = 0; i < 64; i++) {
            keyPad[i + 64] = (byte) (keyPad[i] ^ 0x5C);
            keyPad[i] ^= 0x36;
        }
        processKeyPad();
    }

    @Override
    public final int processBlock(final byte[] data, final int offset) {
        // Finishes the inner hash into keyPad at offset 128, right after the outer pad, so the
        // next update reads pad and result as one run of 64 + blockSize bytes.
        inner.processBlock(keyPad, blockSize2 * 2);
        inner.update(keyPad, blockSize2, blockSize2 + blockSize);
        final int sz = inner.processBlock(data, offset);
        // Feeds the inner pad again so the next message starts keyed without a reset.
        processKeyPad();
        return sz;
    }

    @Override
    public final void reset() {
        inner.reset();
        // After a reset the inner pad must be fed again, or the next hash would be computed
        // without the key.
        processKeyPad();
    }

    @Override
    public final int updateByte(final int k) {
        return inner.updateByte(k);
    }

    @Override
    public final int update(final byte[] data, final int srcpos, final int length) {
        return inner.update(data, srcpos, length);
    }

    @Override
    public final int update(final byte[] buf) {
        return inner.update(buf);
    }

    private void processKeyPad() {
        inner.update(keyPad, 0, blockSize2);
    }

    private final ReusableHasher inner;
    private final int blockSize2;
    private final byte[] keyPad;
}
