/*
 * Diagnostics backed by java.lang.management. A static initializer probes the memory MXBean once
 * per class load and keeps it only if it answers; GC beans are read only together with it, and the
 * stats provider depends on it too. Time works as in AndroidDiagnostics: elapsedMillis stores its
 * raw nanosecond reading for timeSourceLabel. threadDump walks every thread through ThreadMXBean,
 * while threadReport prints a single Thread directly.
 */
package util.xml;

import app.net.StreamInfo;
import app.net.SystemLog;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

/**
 * Uses the JRE MXBeans for memory and garbage collector statistics.
 * Time source is computed with System.nanoTime(), and the thread dump is computed from ThreadMXBean.
 */
public class JdkDiagnostics extends DefaultDiagnostics {
    /**
     * Origin subtracted from each reading; the constructor sets it once, to the first nanoTime
     * value or to 0.
     */
    private long startNanos;
    private long lastElapsed;

    /** The memory bean, null if unavailable or unsupported. */
    static final MemoryMXBean memoryBean;

    /**
     * Not final, but set only in the static block, and empty whenever memoryBean is null.
     */
    static GarbageCollectorMXBean[] gcBeans;

    static {
        MemoryMXBean bean = java.lang.management.ManagementFactory.getMemoryMXBean();
        // A null bean disables all memory and GC statistics.
        if (bean == null) {
            SystemLog.log("Could not load memorymxbean", 5, "JDK15");
        } else {
            try {
                // Probe call: a runtime may throw UnsupportedOperationException here, so the bean
                // is dropped before anything relies on it.
                bean.getNonHeapMemoryUsage();
            } catch (UnsupportedOperationException alertEx) {
                SystemLog.log("memorymxbean threw UnsupportedOperationException. It is disabled.", 5, "JDK15");
                bean = null;
            }
        }
        // Assigned once after the probe, so memoryBean is either a bean that answered
        // getNonHeapMemoryUsage or null.
        memoryBean = bean;

        // GC beans are fetched only when the memory bean works. Otherwise gcBeans is empty, never
        // null.
        java.util.List allBeans = memoryBean == null ? null : ManagementFactory.getGarbageCollectorMXBeans();
        // Example: with two collectors the list has size 2, and gcBeans gets length 2.
        gcBeans = allBeans == null ? new GarbageCollectorMXBean[0] : new GarbageCollectorMXBean[allBeans.size()];
        if (allBeans != null) {
            // toArray fills the preallocated array because its size matches the list.
            allBeans.toArray(gcBeans);
        }
    }

    public JdkDiagnostics() {
        long nt = System.nanoTime();
        // Time is measured from the first reading only when it is at least 2^60. Otherwise the raw
        // nanoTime counts as elapsed time.
        startNanos = nt >= 0x1000000000000000L ? nt : 0;
    }

    @Override
    public final String threadDump() {
        // The thread bean is fetched on each call rather than kept in a field like the memory
        // bean.
        java.lang.management.ThreadMXBean bean = ManagementFactory.getThreadMXBean();
        // Integer.MAX_VALUE asks for the full stack depth of each thread.
        java.lang.management.ThreadInfo[] threadInfos = bean.getThreadInfo(bean.getAllThreadIds(), Integer.MAX_VALUE);

        StringBuffer b = new StringBuffer();
        // Threads print in the order of the ids that getAllThreadIds returned.
        for (int i = 0; i < threadInfos.length; i++) {
            java.lang.management.ThreadInfo info = threadInfos[i];
            // Threads that ended after the id list was taken come back as null and are skipped.
            if (info == null) { continue; }

            // Each thread's text is built in its own buffer, then appended whole.
            StringBuffer n = new StringBuffer();
            // Header example: "Thread: main(1)".
            n.append("Thread: ").append(info.getThreadName()).append('(').append(info.getThreadId()).append(")\n");
            // Lock name and owner print as 'null' when the thread waits on nothing.
            n.append(" Waiting for: ").append(info.getLockName()).append(" owned by ").append(info.getLockOwnerName()).append('(').
                append(info.getLockOwnerId()).append(")\n");
            // This is the state captured in the ThreadInfo, which may already differ by the time
            // the dump is read.
            n.append(" State: ").append(info.getThreadState()).append('\n');
            // The extra newline leaves a blank line between threads.
            n.append(" Stacktrace:\n").append(formatStack(info.getStackTrace())).append('\n');

            b.append(n.toString());
        }

        // If every entry is null the result is an empty string, never null, unlike
        // AndroidDiagnostics.threadDump.
        return b.toString();
    }

    @Override
    public final String threadReport(Thread t) {
        // Reads a live Thread's stack directly; unlike threadDump, it prints no lock information.
        StackTraceElement[] stack = t.getStackTrace();
        StringBuffer b = new StringBuffer();
        b.append("Stacktrace for thread: ").append(t.getName()).append('(').append(t.getId());
        b.append(") in state ").append(t.getState()).append(" with (Java) priority ").append(t.getPriority()).append('\n');

        b.append(formatStack(stack));

        return b.toString();
    }

    private static String formatStack(StackTraceElement[] trace) {
        // Starts with room for 64 chars per frame; an empty trace gives an empty string.
        StringBuffer b = new StringBuffer(trace.length * 64);
        for (int i = 0; i < trace.length; i++) {
            b.append("\tat ").append(trace[i]).append('\n');
        }

        return b.toString();
    }

    /**
     *
     * @return the milliseconds elapsed, measured with System.nanoTime().
     */
    @Override
    public final long elapsedMillis() {
        // lastElapsed keeps nanoseconds for timeSourceLabel. Only the returned value is divided
        // down to milliseconds.
        return (lastElapsed = System.nanoTime() - startNanos) / 1000000;
    }

    @Override
    public final String timeSourceLabel() {
        // Example: a call 2.5 ms after the origin leaves last=2500000, and now exceeds it by the
        // time passed since; last is 0 before the first elapsedMillis call.
        return "System.nanoTime(last=" + lastElapsed + ",now=" + (System.nanoTime() - startNanos) + ")";
    }

    /**
     * Makes a new JdkStatsProvider on each call; none is kept here.
     */
    @Override
    public final StreamInfo getStatsProvider() {
        // Statistics are offered only when the memory bean passed the probe in the static block.
        return memoryBean == null ? null : new JdkStatsProvider();
    }
}
