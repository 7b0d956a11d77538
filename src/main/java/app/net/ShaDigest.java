/*
 * Packs input into 32-bit big-endian words in w and calls the subclass's transform after each
 * 16-word block, while counting the input bytes. processBlock appends the 0x80 marker, fills with
 * zero words up to 14, stores the bit length in words 14 and 15 and runs a last transform. It then
 * writes the state words for the block size and resets the state, so the object can be reused.
 */
package app.net;

/**
 * Base for big-endian digests of 20, 28 or 32 bytes; w holds 80 words for the subclass's
 * transform.
 */
public abstract class ShaDigest extends ReusableHasher {
	
	final int[] w = new int[80];
	int a0, a1, a2, a3, a4, a5, a6, a7;

	/**
	 * buf collects a partial word, bytes counts its bytes, words counts the filled slots of w, and
	 * length counts all input bytes.
	 */
	int buf, bytes, words, length;

	private static void putIntBE(final byte[] dest, int p, final int val) {
		dest[p++] = (byte)(val >>> 24);
		dest[p++] = (byte)(val >>> 16);
		dest[p++] = (byte)(val >>>  8);
		dest[p++] = (byte)(val >>>  0);
	}

	private void add(final int x) {
		w[words++] = x;
		// After 16 words a block is complete; transform consumes w[0..15] and the slot count
		// starts again at zero.
		if (words == 16) {
			transform();
			words = 0;
		}		
	}

	static int rotateLeft(final int x, final int n) {
		// Same as Integer.rotateLeft; e.g. rotateLeft(0x80000001, 1) is 0x00000003.
		return (x << n) | (x >>> (32 - n));
	}

	abstract void transform();

	/*---------------------------------------------------------------------------*/

	ShaDigest() {
		super(20, 20);
		reset();
	}

	/*---------------------------------------------------------------------------*/

	@Override
	public final int update(final byte[] buf, int pos, final int count) {
		final int end = pos + count;

		// A partial word is finished byte by byte first, so the word-at-a-time loop starts on a
		// word boundary.
		while (bytes != 0) {
			if (pos >= end) return count;
			updateByte(buf[pos++]);
		}

		// The strict bound sends a last whole word through updateByte, which gives the same
		// result.
		while (pos + 4 < end) {
			// The first byte needs no mask because shifting it left by 24 discards its
			// sign-extended high bits.
			final int s = (buf[pos] << 24) | ((buf[pos + 1] & 0xFF) << 16) | ((buf[pos + 2] & 0xFF) << 8) | (buf[pos + 3] & 0xFF);
			pos += 4;
			length += 4;
			add(s);
		}
		
		while (pos < end) {
			updateByte(buf[pos++]);
		}

		return count;
	}

	@Override
	public final int updateByte(final int b) {
		length++;
		// Bytes fill the word from its high end, i.e. big-endian.
		buf |= (b & 0xFF) << ((3 - bytes) * 8);
		// The fourth byte completes the word; for example, the bytes AB CD EF 01 build 0xABCDEF01
		// before add.
		if (++bytes == 4) {
			add(  buf);
			bytes = 0;
			buf   = 0;
		}
		return 1;
	}

	/*---------------------------------------------------------------------------*/

	@Override
	public final int processBlock(final byte[] outbuf, int opos) {

		// The length is saved before the 0x80 marker, which updateByte would otherwise count as
		// input.
		int length = this.length;

		updateByte(0x80);
		if (bytes != 0) {
			add(buf);
		} 
		// If the marker leaves 15 words filled, add reaches 16, runs a transform and wraps to
		// zero, and a fresh block is then padded to 14 words.
		while (words != 14) {
			add(0);
		}
		
		// Bit length high word first; e.g. 100 bytes gives w[14] = 0, w[15] = 800.
		w[14] = length >>> 29;
		w[15] = length << 3;
		
		transform();

		putIntBE(outbuf, opos +  0, a0);
		putIntBE(outbuf, opos +  4, a1);
		putIntBE(outbuf, opos +  8, a2);
		putIntBE(outbuf, opos + 12, a3);
		putIntBE(outbuf, opos + 16, a4);

		// blockSize 20 writes a0..a4, 28 adds a5 and a6, 32 adds a7; any other size fails.
		if (blockSize != 20) {
			putIntBE(outbuf, opos + 20, a5);
			putIntBE(outbuf, opos + 24, a6);
			if (blockSize != 28) {
				putIntBE(outbuf, opos + 28, a7);
				if (blockSize != 32) {
					Check.fail("examplevendor.crypto.java.SHA32.java(SHA32.java:111)");
				}
			}
		}
		
		reset();

		return blockSize;
	}
}
