package app.net;

import app.buffer.ByteSink;
import app.buffer.OctoBuffer;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;
import java.util.Random;

/**
 * DSA signature over the hasher's digest, written as r then s, each hasher.length() bytes wide.
 */
public final class DsaSigner extends SecretBase {
    private final SecretBase hasher;
    private final DSAParams params;
    private final BigInteger secret;

    private DsaSigner(SecretBase secret, DSAParams dSAParams, BigInteger bigInteger) {
        this.hasher = secret;
        this.params = dSAParams;
        this.secret = bigInteger;
        // q's bit length must equal the digest size in bits, so a 20-byte digest needs a 160-bit
        // q.
        if (dSAParams.getQ().bitLength() != this.hasher.length() * 8) {
            Check.ensure(false, "example.crypto.java.DSAsigner.java(DSAsigner.java:25)");
        }
    }

    public DsaSigner(DSAParams dSAParams, BigInteger bigInteger) {
        this(CryptoProvider.newKeyPair(), dSAParams, bigInteger);
    }

    @Override
    public final int read(byte[] bytes, int offset, int count) {
        return this.hasher.read(bytes, offset, count);
    }

    @Override
    public final void reset() {
        this.hasher.reset();
    }

    @Override
    public final int length() {
        // Two fixed-width values, r and s.
        return this.hasher.length() * 2;
    }

    @Override
    public final int maxFor(int i) {
        return this.hasher.maxFor(i);
    }

    @Override
    public final void write(ByteSink writer) {
        BigInteger p = this.params.getP();
        BigInteger q = this.params.getQ();
        BigInteger g = this.params.getG();
        BigInteger r;
        BigInteger s;
        BigInteger qMinusOne = q.subtract(BigInteger.ONE);
        byte[] digest = this.hasher.produce();
        while (true) {
            // Derives the nonce k from the key, fresh randomness and the digest.
            OctoBuffer byteBuffer = new OctoBuffer(this.hasher.length() * 2);
            CryptoProvider.getInstance();
            Random random = CryptoProvider.newRandom();
            byte[] nonceSeed = this.secret.toByteArray();
            this.hasher.update(nonceSeed);
            // nonceSeed is reused: random bytes overwrite the key bytes after those were hashed.
            random.nextBytes(nonceSeed);
            this.hasher.update(nonceSeed);
            this.hasher.update(digest);
            this.hasher.write(byteBuffer);
            this.hasher.update(nonceSeed);
            this.hasher.update(digest);
            byteBuffer.drainTo(this.hasher);
            this.hasher.write(byteBuffer);
            // Adding one after mod (q-1) keeps k in 1..q-1, never zero, so modInverse exists for a
            // prime q.
            BigInteger k = new BigInteger(1, byteBuffer.takeBytes()).mod(qMinusOne).add(BigInteger.ONE);
            BigInteger kInverse = k.modInverse(q);
            r = g.modPow(k, p).mod(q);
            s = this.secret.multiply(r).add(new BigInteger(1, digest)).multiply(kInverse).mod(q);
            // An r or s of zero is not a valid signature, so a new k is drawn.
            if (!r.equals(BigInteger.ZERO) && !s.equals(BigInteger.ZERO)) {
                break;
            }
        }
        DsaKeyFactory.writeFixedBigInteger(writer, this.hasher.length(), r);
        DsaKeyFactory.writeFixedBigInteger(writer, this.hasher.length(), s);
    }
}
