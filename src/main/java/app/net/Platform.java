/*
 * Reads the wall clock in milliseconds since the Unix epoch, through the standard library.
 */
package app.net;

/**
 * The wall clock.
 */
public final class Platform {
	private Platform() {
	}

	public static long clock() {
		return System.currentTimeMillis();
	}
}
