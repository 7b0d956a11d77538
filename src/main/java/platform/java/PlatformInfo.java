/*
 * Eager singleton: CURRENT is built when the class loads, and current always returns that same
 * object.
 */
package platform.java;

/**
 * Facts about the running platform. getStamp is the reading of its high-resolution clock, which
 * differs between calls and runs (CryptoProvider hashes it into its random seed).
 */
public final class PlatformInfo {
    private static final PlatformInfo CURRENT = new PlatformInfo();

    private PlatformInfo() {
    }

    public static PlatformInfo current() {
        return CURRENT;
    }

    public long getStamp() {
        // Raw nanoTime, with no conversion and no fixed origin.
        return System.nanoTime();
    }
}
