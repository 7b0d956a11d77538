/*
 * Platform implementation on the standard Java runtime. The wall clock comes from
 * System.currentTimeMillis, while monotonic time and host identity come from SystemInfo. Sleeping
 * uses Thread.sleep. The TimeSource methods map currentTime to the wall clock and now to the
 * monotonic clock, and isPaused always reports false.
 */
package platform.java;

import app.net.Check;
import app.net.MonitorPool;
import app.net.SystemLog;
import app.system.SystemInfo;

public final class JavaPlatform implements Platform {
    private final DnsResolver resolver;
    final MonitorPool dnsExecutor = MonitorPool.create("PlatformJava DNS");
    private final String address;

    @Override
    public final long wallClockMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public final long monotonicTime() {
        return SystemInfo.monotonicTime();
    }

    @Override
    public final void sleepMillis(int delay) {
        try {
            // If the thread is interrupted, the sleep ends early with only a warning. Because
            // Thread.sleep clears the interrupt status when it throws, the caller sees no
            // interruption.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Check.warn("Got an interrupted exception");
        }
    }

    @Override
    public final String hostIdentity() {
        return SystemInfo.hostIdentity();
    }

    @Override
    public final void logSystemState() {
        // Only writes a log line; no system state is gathered.
        SystemLog.log("Asked to log system state - not implemented on linux", 15, "PlatJava");
    }

    /**
     * A TimeSource's current time is the wall clock, as in log records.
     */
    @Override
    public final long currentTime() {
        return wallClockMillis();
    }

    @Override
    public final long now() {
        return monotonicTime();
    }

    @Override
    public final boolean isPaused() {
        return false;
    }

    /**
     * Called before the platform's statistics are read. The Java platform has nothing to check.
     */
    public static void verify() {
    }

    public JavaPlatform(String address) {
        this.address = address;
        this.resolver = new DnsResolver();
    }

}
