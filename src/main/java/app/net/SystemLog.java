package app.net;

/**
 * The static logging front. Levels: 5 error, 10 warning, 12 problem, 15 info, 20 debug, 100
 * unimportant; bit 0x80 asks for a stack trace. Lines at warning level or above go to standard
 * error.
 */
public final class SystemLog {
    private SystemLog() {
    }

    public static void log(String message, int level, String tag) {
        log(null, message, level, tag);
    }

    public static void log(Object source, String message, int level, String tag) {
        if ((level & 0x7F) <= 10) {
            System.err.println(tag + ": " + message + (source == null ? "" : " " + source));
            if (source instanceof Throwable) {
                ((Throwable) source).printStackTrace();
            }
        }
    }

    public static void logWith(String message, Object source, int level, String tag) {
        log(source, message, level, tag);
    }
}
