/*
 * Eager singleton that owns a JavaPlatform of its own, made by PlatformFactory when the instance
 * is built.
 */
package platform.java;

/**
 * Sleeps for the library's threads, through JavaPlatform.sleepMillis (an interrupt ends the sleep
 * early and is logged).
 */
public final class Sleeper {
	private static final Sleeper INSTANCE = new Sleeper();
	private final JavaPlatform platform = PlatformFactory.create();

	public static Sleeper get() {
		return INSTANCE;
	}

	public void sleep(int millis) {
		// Runs sleepMillis on the calling thread, which therefore blocks.
		platform.sleepMillis(millis);
	}
}
