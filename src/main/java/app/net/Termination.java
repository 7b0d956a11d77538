/*
 * Ends the JVM with exit status 1; a call to exit never returns.
 */
package app.net;

/**
 * Ends the process after a fatal error.
 */
final class Termination {
	private Termination() {
	}

	static void exit() {
		System.exit(1);
	}
}
