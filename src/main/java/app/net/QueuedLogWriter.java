/*
 * Holds entries in a queue until flush is first called. From then on, each entry is formatted
 * through the sink and the line goes to standard output or standard error and to a log file opened
 * in append mode. The file is checked against the settings on every write and flush, and reopened
 * when the path or the switch changes. write and flush are both synchronized on the instance, so
 * queued and direct entries never interleave.
 */
package app.net;

import app.buffer.CharArrayBuilder;
import app.collect.NodeList;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes log entries, formatted by the sink, to the console and to the file that the settings
 * name. Entries wait in a queue until the first flush, so that those logged before the settings
 * are applied go where the settings say; after it they are written at once.
 */
final class QueuedLogWriter implements LogWriter, LogContext {
	private final EventHandler sink;
	private final LogSettings settings;
	/**
	 * Non-null only before the first flush; once it is null, entries are written directly.
	 */
	private NodeList queue = new NodeList();
	private String filePath;
	private Writer file;

	QueuedLogWriter(EventHandler sink, LogSettings settings) {
		this.sink = sink;
		this.settings = settings;
	}

	@Override
	public final synchronized void write(LogEntry entry) {
		if (queue != null) {
			queue.add(entry);
			return;
		}
		CharArrayBuilder text = new CharArrayBuilder();
		sink.handle(this, text, entry);
		// Text that is empty or lacks a final line feed gets one, so every entry ends its own
		// line.
		if (text.length == 0 || text.buffer[text.length - 1] != '\n')
			text.pushChar('\n');
		String line = text.toString();
		// An unset switch counts as on; nostdout moves the console lines to standard error.
		if (!Boolean.FALSE.equals(settings.consoleEnabled))
			(Boolean.TRUE.equals(settings.noStdout) ? System.err : System.out).print(line);
		Writer out = file();
		if (out != null) {
			try {
				out.write(line);
			} catch (IOException e) {
				// A failed write is reported on standard error; the console output has already
				// happened.
				System.err.println("Cannot write log file " + filePath + ": " + e);
			}
		}
	}

	@Override
	public final synchronized void flush() {
		if (queue != null) {
			// The queue is set to null before the replay, so the nested write calls format and
			// print each entry instead of queueing it again.
			Object[] waiting = queue.toArray();
			queue = null;
			for (int i = 0; i < waiting.length; i++)
				write((LogEntry) waiting[i]);
		}
		Writer out = file();
		if (out != null) {
			try {
				out.flush();
			} catch (IOException e) {
				System.err.println("Cannot write log file " + filePath + ": " + e);
			}
		}
	}

	/**
	 * The console and the file add nothing of their own to the text.
	 */
	@Override
	public final void write(CharArrayBuilder text) {
	}

	/**
	 * Opens the file the settings name, closing the one open before when they name another or
	 * none. A file that cannot be opened is reported once and skipped until the path changes.
	 */
	private Writer file() {
		String path = Boolean.FALSE.equals(settings.fileEnabled) ? null : settings.logPath;
		// When the path is the same as last time, including both being null, the cached writer is
		// returned; it may be null after a failed open.
		if (path == null ? filePath == null : path.equals(filePath))
			return file;
		try {
			if (file != null)
				file.close();
		} catch (IOException e) {
			System.err.println("Cannot close log file " + filePath + ": " + e);
		}
		file = null;
		// The path is recorded even when opening fails, so no retry happens until the settings
		// name another path.
		filePath = path;
		if (path != null) {
			try {
				file = new FileWriter(path, true);
			} catch (IOException e) {
				System.err.println("Cannot open log file " + path + ": " + e);
			}
		}
		return file;
	}
}
