package app.net;

import app.buffer.BufferException;
import app.buffer.ByteSink;
import app.buffer.ReadableByteBuffer;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

/**
 * Builds a primitive for a numeric type code. Any code not listed returns null.
 */
public final class DsaKeyFactory extends CryptoProvider {
	private static DsaParamsSpec buildDsaParams() throws BufferException {
		return new DsaParamsSpec(new BigInteger(1, ((ReadableByteBuffer) null).readBytes2(256)),
				new BigInteger(1, ((ReadableByteBuffer) null).readBytes2(4)),
				new BigInteger(1, ((ReadableByteBuffer) null).readBytes2(256)),
				new BigInteger(1, ((ReadableByteBuffer) null).readBytes2(256)),
				new BigInteger(1, ((ReadableByteBuffer) null).readBytes2(256)),
				new BigInteger(1, ((ReadableByteBuffer) null).readBytes2(256)),
				new BigInteger(1, ((ReadableByteBuffer) null).readBytes2(256)),
				new BigInteger(1, ((ReadableByteBuffer) null).readBytes2(256)));
	}

	private static KeyObject newDsaKey(final byte[] array, final DSAParams dsaParams) {
		// The bytes are read as an unsigned magnitude, so the key value is never negative.
		return new DsaKeyImpl(dsaParams, new BigInteger(1, array));
	}

	@Override
	protected final KeyObject newPrimitive(final short type) throws BufferException {
		final KeyObject keyObject = null;
		switch (type) {
			case 12294: {
				return new Digest();
			}
			case 276: {
				return new Sha1Digest2();
			}
			case -30680: {
				return newDsaKey(((ReadableByteBuffer) null).readBytes2(128), DsaConstants.PARAMS_A);
			}
			case -30699: {
				return newDsaKeyAlt(((ReadableByteBuffer) null).readBytes2(20), DsaConstants.PARAMS_A);
			}
			case -31448: {
				return newDsaKey(((ReadableByteBuffer) null).readBytes2(64), DsaConstants.PARAMS_B);
			}
			case -31467: {
				return newDsaKeyAlt(((ReadableByteBuffer) null).readBytes2(20), DsaConstants.PARAMS_B);
			}
			case -30079: {
				BigInteger bigInteger = new BigInteger(1, ((ReadableByteBuffer) null).readBytes2(256));
				BigInteger bigInteger3 = new BigInteger(1, ((ReadableByteBuffer) null).readBytes2(4));
				return new WriteRejector(new Sha1Digest2(),
						new DsaSpec(bigInteger, bigInteger3));
			}
			case -30142: {
				DsaParamsSpec dsaParamsSpec = DsaKeyFactory.buildDsaParams();
				return new RsaEncryptor(new Sha1Digest2(),
						dsaParamsSpec);
			}
			case -16080: {
				DsaParamsSpec dsaParamsSpec2 = DsaKeyFactory.buildDsaParams();
				return new RsaPremasterSource(dsaParamsSpec2);
			}
		}
		return keyObject;
	}

	// Writes the value as exactly `length` bytes, left-padded with zeros or cut to its low-order bytes.
	static void writeFixedBigInteger(final ByteSink sink, int length, final BigInteger bigInteger) {
		byte[] byteArray;
		for (byteArray = bigInteger.toByteArray(); length > byteArray.length; --length) {
			sink.writeByte(0);
		}
		sink.write(byteArray, byteArray.length - length, length);
	}

	private static KeyObject newDsaKeyAlt(final byte[] array, final DSAParams dsaParams) {
		return new DsaSigner(dsaParams, new BigInteger(1, array));
	}
}
