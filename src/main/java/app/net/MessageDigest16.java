/*
 * Shared buffering and padding for a digest with 16-word blocks and four little-endian output
 * words. Bytes are packed little-endian into words, every 16 words go to the subclass's transform,
 * and processBlock pads the data, appends the bit length, writes 16 bytes and resets.
 */
package app.net;

public abstract class MessageDigest16 extends ReusableHasher {

	final int[] w = new int[16];
	int a0, a1, a2, a3;
	int buf, bytes, words, length;

	/*---------------------------------------------------------------------------*/

	private static void putIntLE(final byte[] dest, int p, final int val) {
		dest[p++] = (byte)(val >>>  0);
		dest[p++] = (byte)(val >>>  8);
		dest[p++] = (byte)(val >>> 16);
		dest[p++] = (byte)(val >>> 24);
	}

	/*---------------------------------------------------------------------------*/

	private void add(final int x) {
		w[words++] = x;
		if (words == 16) {
			transform();
			words = 0;
		}
	}

	abstract void transform();

	/*---------------------------------------------------------------------------*/

	MessageDigest16() {
		super(16, 16);
		reset();
	}

	/*---------------------------------------------------------------------------*/

	@Override
	public final int processBlock(final byte[] outbuf, int opos) {
		final int length = this.length;

		// The 0x80 pad byte goes through updateByte and so also adds one to length; that is why
		// length was saved first.
		updateByte(0x80);

		if (bytes != 0) {
			add(buf);
		}
		// If words is 15 here, one zero word completes the block and transform runs, then 14 more
		// zeros start a new block.
		while (words != 14) {
			add(0);
		}
		// The bit length goes low word first: 100 bytes give 800 and 0.
		w[14] = length << 3;
		w[15] = length >>> 29;
		transform();

		putIntLE(outbuf, opos + 0,  a0);
		putIntLE(outbuf, opos + 4,  a1);
		putIntLE(outbuf, opos + 8,  a2);
		putIntLE(outbuf, opos + 12, a3);

		reset();
		return 16;
	}

	/*---------------------------------------------------------------------------*/

	@Override
	public final int update(final byte[] buf, int pos, final int count) {
		final int end = pos + count;

		while (bytes != 0) {
			if (pos >= end) return count;
			updateByte(buf[pos++]);
		}
		// Whole words are taken only while more than four bytes remain; the tail goes byte by
		// byte.
		while (pos + 4 < end) {
			final int s = (buf[pos + 3] <<  24) | ((buf[pos + 2] & 0xFF) << 16) | ((buf[pos + 1] & 0xFF) << 8) | (buf[pos] & 0xFF);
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
		// Byte k lands in bits 8k to 8k+7, so the bytes 1, 2, 3, 4 form 0x04030201.
		buf |= (b & 0xFF) << bytes * 8;
		if (++bytes == 4) {
			add(buf);
			bytes = 0;
			buf = 0;
		}
		return 1;
	}
}
