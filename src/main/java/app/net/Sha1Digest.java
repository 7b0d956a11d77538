/*
 * Holds five state words, a0 to a4, which reset sets to the SHA-1 starting values. reset also
 * clears the inherited length and partial-word counters, and transform folds each block into the
 * state.
 */
package app.net;

// SHA-1 block transform: expands the 16-word block to 80 words and runs 80 rounds
// over the five 32-bit state words.
public final class Sha1Digest extends ShaDigest {
    @Override
    final void transform() {
        int a = this.a0;
        int b = this.a1;
        int c = this.a2;
        int d = this.a3;
        int e = this.a4;

        int t;
        // Entries 16 to 79 are derived in place from earlier ones, so w holds 80 words.
        for (t = 16; t < 80; ++t) {
            this.w[t] = rotateLeft(this.w[t - 3] ^ this.w[t - 8] ^ this.w[t - 14] ^ this.w[t - 16], 1);
        }

        for (t = 0; t < 80; ++t) {
            int temp;
            if (t < 20) {
                temp = b & c | ~b & d;
                // The round constants are written as signed ints; subtracting one is the same as
                // adding its unsigned value modulo 2^32.
                temp += 1518500249;
            } else if (t < 40) {
                temp = b ^ c ^ d;
                temp += 1859775393;
            } else if (t < 60) {
                temp = b & c | b & d | c & d;
                temp -= 1894007588;
            } else {
                temp = b ^ c ^ d;
                temp -= 899497514;
            }

            temp += rotateLeft(a, 5) + e + this.w[t];
            // Each old value moves down one register per round, and b is rotated left by 30 as it
            // moves into c.
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
        }

        // The block's result is added to the state modulo 2^32 rather than replacing it, so
        // consecutive blocks chain.
        this.a0 += a;
        this.a1 += b;
        this.a2 += c;
        this.a3 += d;
        this.a4 += e;
    }

    public Sha1Digest() {
    }

    @Override
    public final void reset() {
        this.length = 0;
        this.words = 0;
        this.bytes = 0;
        this.buf = 0;
        this.a0 = 1732584193;
        this.a1 = -271733879;
        this.a2 = -1732584194;
        this.a3 = 271733878;
        this.a4 = -1009589776;
    }
}
