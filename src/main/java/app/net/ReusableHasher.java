/*
 * Base for hashers with a fixed block size and output size that share one scratch buffer. finishTo
 * lets the subclass's processBlock write into buffer at offset 0, then copies the first digestSize
 * bytes to the sink. digestTo, write and length build on that.
 */
package app.net;

import app.buffer.ByteSink;
import app.buffer.Digest;

public abstract class ReusableHasher extends Hasher implements Digest {
    @Override
    public final int getDigestSize() {
        return digestSize;
    }

    @Override
    public final int finishTo(final ByteSink buff) {
        processBlock(buffer, 0);
        return buff.writeBytes(buffer, 0, digestSize);
    }

    @Override
    public final void digestTo(ByteSink buff) {
        // When the output size equals the block size, the sink takes the hasher itself through
        // writeDigest. Otherwise the result is copied out of buffer.
        if (digestSize == blockSize)
            buff.writeDigest(this);
        else
            finishTo(buff);
    }

    @Override
    public abstract int processBlock(byte[] data, int offset);

    @Override
    public final int length() {
        return digestSize;
    }

    @Override
    public final void write(final ByteSink sink) {
        digestTo(sink);
    }

    protected final int blockSize;
    protected final int digestSize;
    protected byte[] buffer;

    protected ReusableHasher(final int inLen, final int outLen) {
        blockSize = inLen;
        digestSize = outLen;
        if (outLen <= 0)
            Check.fail("examplesoft.crypto.ReusableHasher.java(ReusableHasher.java:18)");
        if (inLen < outLen)
            Check.fail(inLen + " < " + outLen);
        // Large enough for a block or twice the output. For example, 32 and 20 give 40.
        buffer = new byte[Math.max(inLen, outLen * 2)];
    }
}
