/*
 * A readiness query plus a wait bounded by the given millis that returns a boolean.
 */
package app.net;

public interface Wakeable {
	boolean isReady();

	boolean waitFor(long millis);
}
