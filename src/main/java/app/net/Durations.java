/*
 * Static helper for wait lengths; it has no instances.
 */
package app.net;

/**
 * Time spans as waits.
 */
final class Durations {
	private Durations() {
	}

	/** The wait for a span, at least 1 ms, since a wait of 0 would never end by itself. */
	static long toWait(long span) {
		// Negative spans are clamped too: -5 and 0 both give 1, while 250 stays 250.
		return Math.max(1L, span);
	}
}
