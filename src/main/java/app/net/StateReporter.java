package app.net;

/**
 * Writes the system's state to the log on request.
 */
public interface StateReporter {
	void logSystemState();
}
