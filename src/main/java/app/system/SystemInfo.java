/*
 * Static helpers only; the private constructor prevents instances.
 */
package app.system;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Facts about the host, read from the JVM.
 */
public final class SystemInfo {
    private SystemInfo() {
    }

    /**
     * Milliseconds from System.nanoTime: never goes back, but counts from an arbitrary origin.
     */
    public static long monotonicTime() {
        // Integer division drops the sub-millisecond part, so 2,999,999 ns gives 2 ms.
        return System.nanoTime() / 1000000L;
    }

    /**
     * The host's name, or "localhost" when the local host name cannot be resolved.
     */
    public static String hostIdentity() {
        try {
            // Nothing is cached: each call looks up the local host again.
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
