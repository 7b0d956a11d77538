/*
 * Formats console log entries and disconnect records into a CharArrayBuilder. For an entry it
 * builds the header line, the optional category, the message and the extra text, then hands the
 * builder to the LogContext. Only after that does LogFormat append the tag and context header. A
 * disconnect is a single line with no sink call.
 */
package app.net;

import app.buffer.CharArrayBuilder;

/**
 * Writes each entry as labelled fields joined by " | ", then the message, then any extra text.
 */
public final class ConsoleLogFormatter extends LogFormatter implements EventHandler {
	@Override
	public final void formatEntry(final LogContext channel, final CharArrayBuilder text, final LogEntry logEntry) {
		text.appendText("#: ").append(logEntry.sequence).appendText(" | ");
		text.appendText("Level: ").appendText(LogFormat.levelName(logEntry.level)).appendText(" | ");
		// The timestamp is appended with no date pattern, unlike in NormalLogFormatter and
		// FileLogFormatter.
		text.appendText("Time: ").append(logEntry.getTimestamp()).appendText(" | ");
		text.appendText("Thread: ").appendText(logEntry.threadName).append('\n');
		// The Desc line appears only for a non-empty category. Extra text appears only if it has
		// non-blank content.
		if (logEntry.category.length() != 0) {
			text.appendText("Desc: ").appendText(logEntry.category).append('\n');
		}
		text.appendText("Msg: ");
		// Passes false as appendObject's last flag, where NormalLogFormatter passes true.
		appendObject(text, logEntry.value, false);
		text.appendText("\n\n");
		if (logEntry.extra != null && logEntry.extra.trim().length() != 0) {
			text.appendText(logEntry.extra);
		}
		// The body is written to the channel before the header is appended.
		channel.write(text);
		LogFormat.appendHeader(channel, text, logEntry.tag, logEntry.contextName, logEntry.level);
	}

	@Override
	public final void formatDisconnect(final CharArrayBuilder text, final DisconnectEntry disconnect) {
		text.appendText(disconnect.source).appendText(" | ");
		// The second column is always 0.
		text.append(0L).appendText(" | ");
		text.appendText(disconnect.target).appendText(" | ");
		text.appendText(disconnect.detail).append('\n');
	}
}
