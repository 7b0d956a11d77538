/*
 * Diagnostics for a runtime without thread dumps: elapsed time is nanoTime minus a start fixed in
 * the constructor, and threadReport prints one thread's name, id, state, priority and stack.
 * elapsedMillis keeps its raw nanosecond reading so that timeSourceLabel can show it beside a
 * fresh one.
 */
package util.xml;

/**
 * Time source is computed with System.nanoTime(), and the thread dump is unavailable.
 */
public final class AndroidDiagnostics extends DefaultDiagnostics {
    /**
     * Origin subtracted from each reading: either the first nanoTime value or 0.
     */
    private long startNanos;
    private long lastElapsed;

    public AndroidDiagnostics() {
        long nt = System.nanoTime();
        // Time is measured from the first reading only when it is at least 2^60. Otherwise the raw
        // nanoTime counts as elapsed time.
        startNanos = nt >= 0x1000000000000000L ? nt : 0;
    }

    private static String formatStack(StackTraceElement[] trace) {
        // Starts with room for 64 chars per frame and grows past that as needed; an empty trace
        // gives an empty string.
        StringBuffer b = new StringBuffer(trace.length * 64);
        for (int i = 0; i < trace.length; i++) {
            b.append("\tat ").append(trace[i]).append('\n');
        }

        return b.toString();
    }

    @Override
    public final String threadReport(Thread t) {
        StackTraceElement[] stack = t.getStackTrace();
        StringBuffer b = new StringBuffer();
        // Header example: "Stacktrace for thread: main(1) in state RUNNABLE with (Java) priority
        // 5", followed by one line per frame.
        b.append("Stacktrace for thread: ").append(t.getName()).append('(').append(t.getId());
        b.append(") in state ").append(t.getState()).append(" with (Java) priority ").append(t.getPriority()).append('\n');

        b.append(formatStack(stack));

        return b.toString();
    }

    /**
     *
     * @return the milliseconds elapsed, measured with System.nanoTime().
     */
    @Override
    public final long elapsedMillis() {
        // lastElapsed keeps nanoseconds. E.g. 2,500,000 ns gives 2 ms, and timeSourceLabel shows
        // last=2500000.
        return (lastElapsed = System.nanoTime() - startNanos) / 1000000;
    }

    @Override
    public final String threadDump() {
        // No thread dump on this platform; callers get null.
        return null;
    }

    @Override
    public final String timeSourceLabel() {
        // now is read fresh, so it is never below last, and last stays 0 until elapsedMillis is
        // first called.
        return "System.nanoTime(last=" + lastElapsed + ",now=" + (System.nanoTime() - startNanos) + ")";
    }
}
