package app.net;

/**
 * Writes the system's state to the log on request (Platform declares logSystemState). It declares
 * no members.
 */
public interface StateReporter {
}
