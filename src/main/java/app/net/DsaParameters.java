/*
 * Immutable holder of p, q and g that implements the standard DSAParams interface, so the values
 * can be passed to Java security APIs that take that type.
 */
package app.net;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

public final class DsaParameters implements DSAParams {

	public final BigInteger generator;
	public final BigInteger prime;
	public final BigInteger subprime;

	public DsaParameters(BigInteger p, BigInteger q, BigInteger g) {
		this.prime = p;
		this.subprime = q;
		this.generator = g;
	}

	@Override
	public final BigInteger getG() {
		return this.generator;
	}

	@Override
	public final BigInteger getP() {
		return this.prime;
	}

	@Override
	public final BigInteger getQ() {
		return this.subprime;
	}
}
