/*
 * Formats entries, null-settings banners and config lines for the normal log. Each method appends
 * to the given builder. formatEntry and formatConfig also hand the builder to the sink, and
 * formatEntry then has LogFormat add the header.
 */
package app.net;

import app.buffer.CharArrayBuilder;
import app.buffer.TimeBreakdown;

public final class NormalLogFormatter extends LogFormatter implements EventHandler {

    /**
     * Writes one line "#: seq | Level: name | Time: stamp | Thread: source", then an optional Desc
     * line, the message and any extra text.
     */
    @Override
    public final void formatEntry(LogContext sink, CharArrayBuilder b, LogEntry entry) {

        b.appendText("#: ").appendLong(entry.sequence)
                .appendText(" | ");
        b.appendText("Level: ").appendText(LogFormat.levelName(entry.level))
                .appendText(" | ");

        b.appendText("Time: ");
        new TimeBreakdown(entry.getTimestamp()).format(b, "yyyy-MM-dd HH:mm:ss.SSS");
        b.appendText(" | ");

        b.appendText("Thread: ").appendText(entry.threadName).appendChar('\n');

        // The Desc line appears only for a non-empty category.
        if (entry.category.length() != 0)
            b.appendText("Desc: ").appendText(entry.category).appendChar('\n');

        b.appendText("Msg: ");
        // Passes true where the console and file formatters pass false.
        appendObject(b, entry.value, true);
        // Extra text is appended only when it holds something besides whitespace.
        if (entry.extra != null && entry.extra.trim().length() != 0) {
            // A newline separates the extra text from the message; without extra text the entry
            // ends right after the message.
            b.pushChar('\n');
            b.appendText(entry.extra);
        }

        sink.write(b);

        // The header goes to the sink after the entry line has been ended.
        LogFormat.appendHeader(sink, b, entry.tag, entry.contextName, entry.level);
    }

    @Override
    public final void formatNullSettings(CharArrayBuilder b, NullSettings cfg) {
        b.appendText("Group : ").appendText(cfg.group).appendChar('\n');
        b.appendText("Program : ").appendText(cfg.program).appendChar('\n');
        b.appendText("Local time : ");
        // Local time is formatted from 0, not from the current clock.
        new TimeBreakdown(0L).format(b, "yyyy-MM-dd HH:mm:ss.SSS");
        b.pushChar('\n');
        b.appendText(cfg.banner).appendChar('\n');
        // Together with the banner's own newline, this leaves two blank lines.
        b.appendText("\n\n");
    }

    @Override
    public final void formatConfig(LogContext sink, CharArrayBuilder b, EmptyConfig cfg) {
        // The name of level 0 is shown, whatever the config holds.
        String level = LogFormat.levelName(0);

        b.appendText("Send Msg: ").appendText(level)
                .appendText(" | Time: ");
        new TimeBreakdown(0L).format(b, "yyyy-MM-dd HH:mm:ss.SSS");
        // The config goes in through append, and the sink gets the line with no header added.
        b.appendText(" | ").append(cfg);

        sink.write(b);
    }

}
