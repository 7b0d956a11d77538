/*
 * Entries are handed over one at a time with write, and flush pushes out whatever is held back.
 */
package app.net;

/**
 * Takes log entries to their outputs.
 */
public interface LogWriter {
	void write(LogEntry entry);

	void flush();
}
