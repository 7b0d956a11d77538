package app.net;

import app.buffer.ByteSink;
import app.buffer.ByteSizes;

/**
 * Forwards reads, resets and sizes to the inner secret, but write always throws FatalError.
 */
public final class WriteRejector extends SecretBase {
    private final SecretBase inner;
    private RsaKey signer;

    public WriteRejector(SecretBase secret, RsaKey rsaPrivateKey) {
        this.inner = secret;
        this.signer = rsaPrivateKey;
    }

    @Override
    public final int length() {
        // Reports the modulus byte size even though write never produces output.
        return ByteSizes.bytesForBits(this.signer.modulus.bitLength());
    }

    @Override
    public final int maxFor(int i) {
        return this.inner.maxFor(i);
    }

    @Override
    public final void reset() {
        this.inner.reset();
    }

    @Override
    public final void write(ByteSink writer) {
        throw new FatalError();
    }

    @Override
    public final int read(byte[] bytes, int offset, int count) {
        return this.inner.read(bytes, offset, count);
    }
}
