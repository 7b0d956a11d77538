package app.net;

import app.buffer.CharArrayBuilder;

import java.util.NoSuchElementException;

public final class LogFormat {
    private static final String LINE_SEPARATOR;
    private static final CharArrayBuilder RULE_BUFFER;
    private static final CharArrayBuilder SPACE_BUFFER;

    static {
        LINE_SEPARATOR = System.getProperty("line.separator");
        SPACE_BUFFER = new CharArrayBuilder(" ");
        RULE_BUFFER = new CharArrayBuilder(72);
        // One line of 17 stars, doubled twice into four lines. With a one-char separator that is
        // 72 chars, the initial capacity.
        RULE_BUFFER.appendRepeated('*', 17).appendText(LINE_SEPARATOR);
        RULE_BUFFER.appendBuffer(RULE_BUFFER);
        RULE_BUFFER.appendBuffer(RULE_BUFFER);
    }

    public static String levelName(int i) {
        // Only the low 7 bits pick the level, so 0x85 prints ERROR, while the default text shows
        // the full value.
        switch (i & 0x7f) {
            case 5:
                return "ERROR";
            case 10:
                return "WARNING";
            case 12:
                return "PROBLEM";
            case 15:
                return "INFO";
            case 20:
                return "DEBUG";
            case 100:
                return "UNIMPORTANT";
            default:
                return new StringBuilder("UNDEFINED(").append(i).append(")").toString();
        }
    }

    public static void appendHeader(LogContext headerWriter, CharArrayBuilder out, String tag, String category, int flags) {
        CharArrayBuilder header = new CharArrayBuilder(29);
        header.pushChar('[');
        if (tag != null) {
            header.appendText(tag);
        }
        headerWriter.write(header);
        // Pads the tag to column 10, where length - 1 leaves out the '['.
        header.appendRepeated(' ', Math.max(0, 10 - (header.length - 1)));
        if (category != null) {
            header.appendText(category);
        }
        headerWriter.write(header);
        // Pads tag plus category to column 15 in the same way.
        header.appendRepeated(' ', Math.max(0, 15 - (header.length - 1)));
        header.appendText("]  ");
        // Flag 0x10000 indents each line by one space, applied before the header prefix.
        if ((0x10000 & flags) != 0) {
            out.prefixLines(SPACE_BUFFER);
        }
        out.prefixLines(header);
        out.prependBuffer(header);
        if ((flags & 2048) != 0) {
            out.prependBuffer(RULE_BUFFER);
            // An empty message has no last char to check, so this throws NoSuchElementException.
            if (out.length == 0) {
                throw new NoSuchElementException();
            }
            // The message must end on a newline before the closing rule is added.
            if (out.buffer[out.length - 1] != '\n') {
                out.pushChar('\n');
            }
            out.appendBuffer(RULE_BUFFER);
            out.truncate(LINE_SEPARATOR.length());
        }
    }
}
