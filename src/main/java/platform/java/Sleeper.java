package platform.java;

import app.net.Check;

/**
 * Sleeps for the library's threads. An interrupt ends the sleep early and is logged.
 */
public final class Sleeper {
	private static final Sleeper INSTANCE = new Sleeper();

	public static Sleeper get() {
		return INSTANCE;
	}

	public void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Check.warn("Got an interrupted exception");
		}
	}
}
