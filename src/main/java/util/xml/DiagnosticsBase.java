package util.xml;

import app.buffer.AbstractTextBuilder;
import app.net.Marker;
import app.net.OctoThread;
import app.net.SocketFactory;
import app.net.StreamInfo;
import util.xml.AbstractXmlNode;

/**
 * Base class of platform-dependent classes for diagnostics implementations
 */
public abstract class DiagnosticsBase {
    /**
     * The defaults describe a platform with nothing extra: no sink, thread report, stats provider
     * or recorder.
     */
    public Marker createSink(AbstractXmlNode dst, int device) {
        return null;
    }

    /**
     * Describes the given thread with its stack trace.
     * @return the description, or null if unsupported
     */
    public String threadReport(Thread t) {
        return null;
    }

    public String threadDump() {
        // Subclasses may return null here when a dump is unsupported.
        return OctoThread.describeAll();
    }

    public long elapsedMillis() {
        // The default returns wall-clock time since the epoch, not time since startup.
        return System.currentTimeMillis();
    }

    public StreamInfo getStatsProvider() {
        return null;
    }

    /**
     * The time source label mentions the implementation of the time source.
     * Example values: System.currentTimeMillis(), System.nanoTime(last=0,now=0)
     */
    public String timeSourceLabel() {
        return "System.currentTimeMillis()";
    }

    public SocketFactory createRecorder() {
        return null;
    }

    /**
     * Print the stacktrace of the given throwable into the given text builder.
     */
    public abstract void printThrowable(AbstractTextBuilder io, Throwable throwable);
}
