/*
 * Builds crypto primitives from a short type code, reading key material from the buffer: digests,
 * DSA keys over two fixed parameter sets, and RSA-based objects. Codes without a case yield null.
 * writeFixedBigInteger serialises a value to a fixed width.
 */
package app.net;

import app.buffer.BufferException;
import app.buffer.ByteSink;
import app.buffer.ReadableByteBuffer;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

public final class DsaKeyFactory extends CryptoProvider {
	/**
	 * Reads eight values in a fixed order, each as a non-negative BigInteger, so the buffer must
	 * hold them in exactly this sequence.
	 */
	private static RsaKey buildDsaParams(final ReadableByteBuffer keys) throws BufferException {
		return new RsaKey(new BigInteger(1, keys.readBytes2(256)),
				new BigInteger(1, keys.readBytes2(4)),
				new BigInteger(1, keys.readBytes2(256)),
				new BigInteger(1, keys.readBytes2(256)),
				new BigInteger(1, keys.readBytes2(256)),
				new BigInteger(1, keys.readBytes2(256)),
				new BigInteger(1, keys.readBytes2(256)),
				new BigInteger(1, keys.readBytes2(256)));
	}

	private static SecretBase newDsaKey(final byte[] array, final DSAParams dsaParams) {
		return new DsaKeyImpl(dsaParams, new BigInteger(1, array));
	}

	@Override
	protected final SecretBase newPrimitive(final short type, final ReadableByteBuffer keys) throws BufferException {
		final SecretBase keyObject = null;
		// Each case reads its own sizes from the buffer; any other code falls through to the null
		// result.
		switch (type) {
			case 12294: {
				return new Md5Digest();
			}
			case 276: {
				return new Sha1Digest();
			}
			case -30680: {
				return newDsaKey(keys.readBytes2(128), DsaConstants.PARAMS_A);
			}
			case -30699: {
				return newDsaKeyAlt(keys.readBytes2(20), DsaConstants.PARAMS_A);
			}
			case -31448: {
				return newDsaKey(keys.readBytes2(64), DsaConstants.PARAMS_B);
			}
			case -31467: {
				return newDsaKeyAlt(keys.readBytes2(20), DsaConstants.PARAMS_B);
			}
			case -30079: {
				BigInteger bigInteger = new BigInteger(1, keys.readBytes2(256));
				BigInteger bigInteger3 = new BigInteger(1, keys.readBytes2(4));
				return new WriteRejector(new Sha1Digest(),
						new RsaKey(bigInteger, bigInteger3));
			}
			case -30142: {
				RsaKey dsaParamsSpec = DsaKeyFactory.buildDsaParams(keys);
				return new RsaEncryptor(new Sha1Digest(),
						dsaParamsSpec);
			}
			case -16080: {
				RsaKey dsaParamsSpec2 = DsaKeyFactory.buildDsaParams(keys);
				return new RsaPremasterSource(dsaParamsSpec2);
			}
		}
		return keyObject;
	}

	// Writes the value as exactly `length` bytes, left-padded with zeros or cut to its low-order bytes.
	static void writeFixedBigInteger(final ByteSink sink, int length, final BigInteger bigInteger) {
		byte[] byteArray;
		// For example, length 4 and value 255 give toByteArray {0x00, 0xFF}, so two zero bytes are
		// written and then both bytes: 00 00 00 FF. With length 1, the same value writes only 0xFF
		// and drops the sign byte.
		for (byteArray = bigInteger.toByteArray(); length > byteArray.length; --length) {
			sink.writeByte(0);
		}
		sink.writeBytes(byteArray, byteArray.length - length, length);
	}

	private static SecretBase newDsaKeyAlt(final byte[] array, final DSAParams dsaParams) {
		return new DsaSigner(dsaParams, new BigInteger(1, array));
	}
}
