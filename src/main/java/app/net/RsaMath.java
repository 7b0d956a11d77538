/*
 * fitTo builds a signing block, rsaCrypt performs the modular power, and unpadPkcs1 strips a
 * decryption block. None of them adds or removes the leading zero byte; the caller does that.
 */
package app.net;

import java.math.BigInteger;
import java.security.SignatureException;
import java.util.Arrays;

/**
 * The RSA operation and PKCS#1 v1.5 blocks. Blocks are given without their leading zero byte,
 * i.e. one byte shorter than the modulus.
 */
final class RsaMath {
    private RsaMath() {
    }

    /**
     * Returns data in a type-1 block of len bytes: 01, FF bytes, 00, data. Null if data leaves
     * room for fewer than 8 FF bytes.
     */
    static byte[] fitTo(final byte[] data, final int len) {
        // Ten bytes of overhead: the type byte, at least eight FF bytes and the zero separator.
        // For example, len 127 allows at most 117 data bytes.
        if (data.length > len - 10) return null;
        final byte[] block = new byte[len];
        block[0] = 1;
        // The separator at index len - data.length - 1 stays zero from array creation; with len
        // 127 and 117 data bytes, FF fills indices 1 to 8 and index 9 is zero.
        Arrays.fill(block, 1, len - data.length - 1, (byte) 0xFF);
        System.arraycopy(data, 0, block, len - data.length, data.length);
        return block;
    }

    /**
     * x^e mod n with publicOp, else x^d mod n through the CRT values.
     */
    static BigInteger rsaCrypt(final BigInteger x, final RsaKey key, final boolean publicOp) {
        if (publicOp) return x.modPow(key.exponent, key.modulus);
        final BigInteger mq = x.modPow(key.dQ, key.q);
        // Recombines the two halves: h = qInv * (m_p - m_q) mod p, and the result is m_q + q * h.
        // The mod keeps h non-negative even when m_p is smaller than m_q.
        return x.modPow(key.dP, key.p).subtract(mq).multiply(key.qInv).mod(key.p).multiply(key.q).add(mq);
    }

    /**
     * Returns the data of a type-2 block: 02, at least 8 non-zero bytes, 00, data.
     */
    static byte[] unpadPkcs1(final byte[] block) throws SignatureException {
        if (block.length < 10 || block[0] != 2) throw new SignatureException("not a type 2 block");
        int i = 1;
        while (i < block.length && block[i] != 0) i++;
        // An i below 9 means fewer than eight non-zero padding bytes; i equal to the length means
        // no zero separator was found.
        if (i < 9 || i == block.length) throw new SignatureException("bad padding");
        return Arrays.copyOfRange(block, i + 1, block.length);
    }
}
