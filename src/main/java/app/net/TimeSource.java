/*
 * Extends NowProvider with a pause state and currentTime; DEFAULT is one shared DefaultTimeSource.
 */
package app.net;

public interface TimeSource extends NowProvider {
	TimeSource DEFAULT = new DefaultTimeSource();

	boolean isPaused();

	long currentTime();
}
