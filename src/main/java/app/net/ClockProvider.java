/*
 * Creates one SystemClock when constructed and returns that same instance on every call.
 */
package app.net;

public final class ClockProvider {

	final Clock clock;


	ClockProvider() {
		this.clock = new SystemClock();
	}

	public final Clock getClock() {
		return this.clock;
	}
}
