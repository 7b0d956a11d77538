/*
 * Returns the current time as a long value; the interface fixes no unit.
 */
package app.net;

/**
 * Supplies the current time as a long.
 */
public interface NowProvider {
	long now();
}
