/*
 * Immutable holder of RSA numbers; the two-argument constructor builds a public key and leaves
 * every private field null.
 */
package app.net;

import java.math.BigInteger;

/**
 * RSA key: modulus and public exponent, and for a private key the CRT values p, q, dP, dQ and
 * qInv (null in a public key). The private exponent is not kept, the CRT values replace it.
 */
public final class RsaKey {
    /**
     * A key is private when the CRT fields are set; the private path of RsaMath.rsaCrypt reads p,
     * q, dP, dQ and qInv and never the public exponent.
     */
    public final BigInteger modulus, exponent, p, q, dP, dQ, qInv;

    public RsaKey(BigInteger n, BigInteger e) {
        this(n, e, null, null, null, null, null, null);
    }

    public RsaKey(BigInteger n, BigInteger e, BigInteger d, BigInteger p, BigInteger q,
            BigInteger dP, BigInteger dQ, BigInteger qInv) {
        this.modulus = n;
        this.exponent = e;
        this.p = p;
        this.q = q;
        this.dP = dP;
        this.dQ = dQ;
        this.qInv = qInv;
    }
}
