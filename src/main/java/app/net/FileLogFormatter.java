/*
 * Formats entries, disconnects and config lines for file output. formatEntry puts all metadata on
 * one line, then writes either the value's stack trace or the value followed by any cause trace.
 * It then hands the builder to the sink, lets LogFormat add the header and finally rewrites every
 * line break.
 */
package app.net;

import app.buffer.CharArrayBuilder;
import app.buffer.TimeBreakdown;

public final class FileLogFormatter extends LogFormatter implements EventHandler {

	/**
	 * Every line break uses the platform separator. replaceNewlines applies it to the whole entry
	 * at the end.
	 */
	private static final String newline = System.getProperty("line.separator");


	@Override
	public final void formatDisconnect(CharArrayBuilder b, DisconnectEntry s) {
		b.appendText("Disconnect ");
		b.appendLong(0L);
		b.pushChar(' ');
		b.appendText(s.source);
		b.pushChar(' ');
		b.appendText(s.target);
		b.pushChar(' ');
		b.appendText(s.detail);
	}

	@Override
	public final void formatEntry(LogContext sink, CharArrayBuilder b, LogEntry item) {
		b.appendText("#:").appendLong(item.sequence).appendText(" | ");
		// Unlike the console form, the timestamp is written through the date pattern, not as a
		// number.
		new TimeBreakdown(item.getTimestamp()).format(b, "yyyy-MM-dd HH:mm:ss.SSS");
		b.appendText(" | Level: ");
		b.appendText(LogFormat.levelName(item.level));
		b.appendText(" | Thread: ");
		b.appendText(item.threadName);
		if (item.category.length() != 0)
			b.appendText(" | Desc: ").appendText(item.category);
		// extraTag is appended straight after the category, with no separator of its own.
		if (item.extraTag != null)
			b.appendText(item.extraTag);
		b.appendText(FileLogFormatter.newline);
		// A Throwable value is shown only as its stack trace, so the entry's cause field is not
		// printed in that case.
		if ((item.value instanceof Throwable))
			b.appendText(Errors.stackTrace((Throwable) item.value));
		else
		{
			appendObject(b, item.value, false);
			b.appendText(FileLogFormatter.newline);
			if (item.cause != null)
			{
				b.appendText("Auto-stacktrace:").appendText(FileLogFormatter.newline);
				b.appendText(Errors.stackTrace(item.cause));
			}
		}
		// The trailer is written before the header is added. Newlines are normalized last, so they
		// also cover the header.
		sink.write(b);
		LogFormat.appendHeader(sink, b, item.tag, item.contextName, item.level);
		b.replaceNewlines(FileLogFormatter.newline);
	}

	@Override
	public final void formatConfig(LogContext sink, CharArrayBuilder b, EmptyConfig cfg) {
		String level = LogFormat.levelName(0);
		b.appendText("Send Msg: ").appendText(level).appendText(" | Time: ");
		// The time is built from 0, not from the clock.
		new TimeBreakdown(0L).format(b, "yyyy-MM-dd HH:mm:ss.SSS");
		b.appendText(" | ").append(cfg);
		sink.write(b);
	}

}
