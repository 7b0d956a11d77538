/*
 * Subclasses define both the tick handler and the time reading.
 */
package app.net;

/**
 * A clock that is ticked and read (SystemClock is one).
 */
public abstract class Clock {
	public abstract void onTick();

	public abstract long currentTime();
}
