/*
 * Sends all input and reset to a separate SecretBase from CryptoProvider.newKeyPair, keeping only
 * the DSA parameters for sizing; write is the one operation it refuses.
 */
package app.net;

import app.buffer.ByteSink;
import app.buffer.ByteSizes;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

/**
 * DSA public key (y is not kept): like WriteRejector it takes input into a SHA-1 hasher and has the
 * signature size (r and s), but write always throws FatalError, as a public key cannot sign.
 */
public final class DsaKeyImpl extends SecretBase {
    private final SecretBase hasher = CryptoProvider.newKeyPair();
    private final DSAParams params;

    public DsaKeyImpl(DSAParams params, BigInteger y) {
        this.params = params;
    }

    @Override
    public final int read(byte[] bytes, int offset, int count) {
        return this.hasher.read(bytes, offset, count);
    }

    @Override
    public final int maxFor(int i) {
        return this.hasher.maxFor(i);
    }

    @Override
    public final int length() {
        // The length is twice the byte count for q's bit length, one share each for r and s; the
        // hasher plays no part in it.
        return ByteSizes.bytesForBits(this.params.getQ().bitLength()) * 2;
    }

    @Override
    public final void write(ByteSink writer) {
        throw new FatalError();
    }

    @Override
    public final void reset() {
        this.hasher.reset();
    }
}
