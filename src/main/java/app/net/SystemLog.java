/*
 * Routes every log call to one shared SimpleLogger. All the log variants end in the same
 * four-argument call. applySettings, flush and shutdown drive the logger only through onEvent and
 * onStart.
 */
package app.net;

/**
 * The static logging front. Levels: 5 error, 10 warning, 12 problem, 15 info, 20 debug, 100
 * unimportant; bit 0x80 asks for a stack trace. Lines go to a SimpleLogger, which writes them to
 * the console and the log file as the applied settings say. Lines logged before applySettings
 * (or flush) wait until then.
 */
public final class SystemLog {
    /**
     * One listener serves the whole process; settings change it but never replace it.
     */
    private static final Listener listener = new SimpleLogger();

    private SystemLog() {
    }

    public static void log(String message, int level, String tag) {
        log(null, message, level, tag);
    }

    /**
     * The line shows the object, described by the message; with no object it shows the message.
     */
    public static void log(Object source, String message, int level, String tag) {
        // With no source, the message goes in as the first argument and the second is null. For
        // example, log(null, "hi", 15, "x") reaches the listener as ("hi", null, 15, "x").
        if (source == null) {
            listener.log(message, null, level, tag);
        } else {
            listener.log(source, message, level, tag);
        }
    }

    public static void logWith(String message, Object source, int level, String tag) {
        log(source, message, level, tag);
    }

    public static void logValue(Object value, String message, int level, String tag) {
        log(value, message, level, tag);
    }

    public static void logException(Throwable error, String message, int level, String tag) {
        log(error, message, level, tag);
    }

    public static void logError(Throwable error, String message, int level, String tag) {
        log(error, message, level, tag);
    }

    /**
     * Takes over the fields that are set (console on or off, log file path, server logging), then
     * writes the lines that wait.
     */
    public static void applySettings(LogSettings settings) {
        // The settings are applied first, so the waiting lines are written under them.
        listener.onEvent(settings);
        listener.onStart();
    }

    /** The logger takes its configuration (the "log" child) from the system context. */
    public static void attach(ConfigEvent context) {
        listener.onStatus(context);
    }

    /**
     * Writes the lines that wait and flushes the log file.
     */
    public static void flush() {
        listener.onStart();
    }

    /**
     * Flushes, then switches the console and the file off, which closes the file.
     */
    public static void shutdown() {
        LogSettings off = new LogSettings();
        off.consoleEnabled = Boolean.FALSE;
        off.fileEnabled = Boolean.FALSE;
        // The first onStart writes the waiting lines while output is still on; the last one
        // follows the switch-off.
        listener.onStart();
        listener.onEvent(off);
        listener.onStart();
    }
}
