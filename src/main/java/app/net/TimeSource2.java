package app.net;

/**
 * Supplies the current time as a long.
 */
public abstract interface TimeSource2 {
	long now();
}
