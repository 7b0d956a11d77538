package app.net;

import app.buffer.ByteSink;
import app.buffer.ByteSizes;

import java.math.BigInteger;

/**
 * Signs: the inner secret's output (a digest) goes in a PKCS#1 type-1 block through the RSA private
 * key into a block the size of the modulus.
 */
public final class RsaEncryptor extends SecretBase {
    private final SecretBase cipherKey;
    private final boolean padded;
    private final RsaKey publicKey;

    private RsaEncryptor(SecretBase secret, RsaKey rsaKey, byte b) {
        this.cipherKey = secret;
        this.publicKey = rsaKey;
        this.padded = false;
    }

    public RsaEncryptor(SecretBase secret, RsaKey rsaKey) {
        this(secret, rsaKey, (byte)0);
    }

    @Override
    public final int length() {
        return ByteSizes.bytesForBits(this.publicKey.modulus.bitLength());
    }

    @Override
    public final int maxFor(int i) {
        return this.cipherKey.maxFor(i);
    }

    @Override
    public final void write(ByteSink writer) {
        byte[] rawBytes = this.cipherKey.produce();
        // Input is fitted to one byte below the modulus length. A null result means nothing is
        // written.
        byte[] fitN = RsaMath.fitTo(rawBytes, length() - 1);
        if (fitN != null) {
            BigInteger bigInteger = new BigInteger(1, fitN);
            // The result is padded to the full modulus length, so every write has the same size.
            DsaKeyFactory.writeFixedBigInteger(writer, length(), RsaMath.rsaCrypt(bigInteger, this.publicKey, this.padded));
        }
    }

    @Override
    public final void reset() {
        this.cipherKey.reset();
    }

    @Override
    public final int read(byte[] bytes, int offset, int count) {
        return this.cipherKey.read(bytes, offset, count);
    }
}
