/*
 * Fills in MessageDigest16's per-block step and its starting state, working on fields that belong
 * to the superclass.
 */
package app.net;

/**
 * MD5: the 16-byte digest of MessageDigest16 with the MD5 transform and initial values.
 */
public final class Md5Digest extends MessageDigest16 {

	// Left rotations per round (4 per round) and K[i] = floor(|sin(i + 1)| * 2^32).
	private static final int[] S = { 7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21 };
	private static final int[] K = new int[64];

	static {
		for (int i = 0; i < 64; i++) {
			K[i] = (int) (long) (Math.abs(StrictMath.sin(i + 1)) * 4294967296.0);
		}
	}

	@Override
	final void transform() {
		// Works on copies of the chaining values and adds them back at the end, so one call
		// consumes one 16-word block in w.
		int a = a0, b = a1, c = a2, d = a3;
		for (int i = 0; i < 64; i++) {
			int f, g;
			if (i < 16) {
				f = (b & c) | (~b & d);
				g = i;
			} else if (i < 32) {
				f = (d & b) | (~d & c);
				g = (5 * i + 1) & 15;
			} else if (i < 48) {
				f = b ^ c ^ d;
				g = (3 * i + 5) & 15;
			} else {
				f = c ^ (b | ~d);
				g = (7 * i) & 15;
			}
			final int t = d;
			d = c;
			c = b;
			// The shift is picked by round and by i mod 4: i = 17 is round two, position 1, so it
			// uses S[5] = 9.
			b += Integer.rotateLeft(a + f + K[i] + w[g], S[(i >> 4) * 4 + (i & 3)]);
			a = t;
		}
		a0 += a;
		a1 += b;
		a2 += c;
		a3 += d;
	}

	@Override
	public final void reset() {
		// All counters are cleared along with the state, so a reset digest starts a new message.
		length = 0;
		words = 0;
		bytes = 0;
		buf = 0;
		a0 = 0x67452301;
		a1 = 0xefcdab89;
		a2 = 0x98badcfe;
		a3 = 0x10325476;
	}
}
