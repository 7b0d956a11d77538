package util.xml;

import app.buffer.AbstractTextBuilder;
import app.buffer.CharArrayBuilder;
import app.net.Marker;
import app.net.QuantityFormat;
import app.net.SocketFactory;
import app.net.StreamInfo;
import app.net.SystemLog;
import app.net.Trace;
import platform.java.JavaPlatform;
import util.xml.AbstractXmlNode;

/**
 * Static access to the platform-dependent diagnostics implementation.
 */
public final class Diagnostics {
    /**
     * Resolved once at class load. A loader failure makes every method of this class fail.
     */
    private static final DiagnosticsBase impl = DiagnosticsLoader.getImplementation();

    public static String timeSourceLabel() {
        return impl.timeSourceLabel();
    }

    /**
     * Describes the given thread with its stack trace.
     * @return the description, or null if unsupported
     */
    public static String threadReport(Thread t) {
        return impl.threadReport(t);
    }

    public static String statusString() {
        CharArrayBuilder b = new CharArrayBuilder();
        b.pushChar('[');

        JavaPlatform.verify();
        StreamInfo provider = impl.getStatsProvider();
        if (provider == null) {
            // Without a stats provider, the implementation object itself is printed.
            b.append(impl);
        } else {
            b.appendText(provider.getName());
            String pre = ": ";
            int itemCount = provider.count();
            for (int i = 0; i < itemCount; i++) {
                String label = provider.getLabel(i);
                if (label == null) { continue; }
                // Bit 0x40000 in the offset excludes an entry. Skipped entries leave the separator
                // unchanged.
                long offset = provider.getOffset(i);
                // entries with this flag are left out
                if ((offset & 0x40000L) != 0) { continue; }
                long value = provider.getSize(i);
                // Long.MIN_VALUE means no value, so the entry is left out.
                if (value == Long.MIN_VALUE) { continue; }

                b.appendText(pre).appendText(label).appendChar('=');
                // Only the low 32 bits of the offset reach formatValue.
                b.appendText(QuantityFormat.formatValue(value, (int)offset));
                // The first kept entry follows ': ', and later ones follow ', '.
                pre = ", ";
            }
        }

        b.appendText("]");

        return b.toString();
    }

    /**
     * No trace is recorded; always null.
     */
    public static Trace currentTrace() {
        return null;
    }

    /**
     * Gives back the elapsed time in milliseconds from the platform's time source.
     */
    public static long elapsedMillis() {
        // Units follow the implementation: wall-clock time by default, time since the stored start
        // in the nanoTime-based variants.
        return impl.elapsedMillis();
    }

    /**
     * Prints the stack trace of the given throwable into the given text builder.
     */
    public static void printThrowable(AbstractTextBuilder out, Throwable t) {
        impl.printThrowable(out, t);
    }

    public static SocketFactory getRecorder() {
        return impl.createRecorder();
    }

    /**
     * Creates a diagnostics sink for the given settings and device.
     */
    public static Marker createSink(AbstractXmlNode settings, int device) {
        return impl.createSink(settings, device);
    }

    /**
     * Returns the given name unchanged.
     */
    public static String identity(String original) {
        return original;
    }

    /**
     * Called when a worker thread dies of an uncaught throwable: logs the memory and GC status
     * and, where supported, a dump of all threads, then flushes the log.
     */
    public static void onFatalError() {
        SystemLog.log("Fatal error, status " + statusString(), 5, "diag");
        String dump = threadDump();
        if (dump != null) {
            SystemLog.log("Threads at the fatal error:\n" + dump, 5, "diag");
        }
        SystemLog.flush();
    }

    /**
     *
     * @return a dump of all threads with their stacktrace, or null if unsupported
     */
    public static String threadDump() {
        return impl.threadDump();
    }
}
