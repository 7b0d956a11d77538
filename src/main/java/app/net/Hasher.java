/*
 * Maps SecretBase's read and maxFor onto the hashing methods, so subclasses implement only update
 * and updateByte.
 */
package app.net;

/**
 * SecretBase under hasher names: input goes in through update and updateByte.
 */
public abstract class Hasher extends SecretBase {
    /**
     * Hashes count bytes from data[pos..]; returns count.
     */
    public abstract int update(byte[] data, int pos, int count);

    /**
     * Hashes the low byte of b; returns 1.
     */
    public abstract int updateByte(int b);

    @Override
    public final int read(final byte[] data, final int offset, final int count) {
        // The count returned by update is passed through as the read result.
        return update(data, offset, count);
    }

    @Override
    public final int maxFor(final int b) {
        return updateByte(b);
    }
}
