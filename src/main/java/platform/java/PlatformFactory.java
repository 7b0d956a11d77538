/*
 * Static factory only; the private constructor prevents instances.
 */
package platform.java;

/**
 * Makes the platform a SystemContext runs on: its clocks, sleep, host identity and state log.
 */
public final class PlatformFactory {
    private PlatformFactory() {
    }

    /**
     * A new platform on each call. No address is given; JavaPlatform does not read it.
     */
    public static JavaPlatform create() {
        // Callers wanting one shared platform keep the result themselves, as Sleeper does.
        return new JavaPlatform(null);
    }
}
