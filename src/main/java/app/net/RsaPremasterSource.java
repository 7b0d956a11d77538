package app.net;

import app.buffer.ByteSink;
import app.buffer.ByteSizes;
import app.buffer.OctoBuffer;

import java.math.BigInteger;
import java.security.SignatureException;

/**
 * Gathers an RSA-encrypted block through read and maxFor, then decrypts it in write into a 48-byte
 * premaster secret.
 */
public final class RsaPremasterSource extends SecretBase {
    private final OctoBuffer buffer;
    private final boolean forClient;
    private final RsaKey key;

    private RsaPremasterSource(RsaKey key, byte b) {
        this.buffer = new OctoBuffer();
        this.key = key;
        this.forClient = false;
    }

    public RsaPremasterSource(RsaKey keyForClient) {
        this(keyForClient, (byte)0);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final int length() {
        // Always 48, matching both paths in write.
        return 48;
    }

    // Falls back to a random premaster secret when the decrypted block is unusable.
    @Override
    public final void write(ByteSink writer) {
        byte[] paddedBytes = ByteSizes.toFixedBytes(RsaMath.rsaCrypt(new BigInteger(1, this.buffer.takeBytes()), this.key, this.forClient));
        byte[] premaster = null;
        try {
            premaster = RsaMath.unpadPkcs1(paddedBytes);
        } catch (SignatureException exception) {
            SystemLog.log(new StringBuilder("Incorrect PKCS#1 padding: ").append(
                    exception.getMessage()).toString(), 10, "RSAPMS");
        }
        // Bad padding or a wrong length gives 48 random bytes instead of an error, so both paths
        // write exactly 48 bytes.
        if (premaster == null || premaster.length != 48) {
            premaster = new byte[48];
            CryptoProvider.getInstance();
            CryptoProvider.newRandom().nextBytes(premaster);
        }
        writer.writeBytesAll(premaster);
    }

    @Override
    public final int maxFor(int i) {
        return this.buffer.writeByte(i);
    }

    @Override
    public final int read(byte[] bytes, int offset, int count) {
        return this.buffer.writeBytes(bytes, offset, count);
    }
}
