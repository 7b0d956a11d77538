/*
 * Combines the base, time, thread, host and state-reporting interfaces, and adds the clock, sleep,
 * host identity and state-logging methods a platform must supply.
 */
package platform.java;

import app.net.HostInfo;
import app.net.StateReporter;
import app.net.ThreadControl;
import app.net.TimeSource;

public interface Platform extends PlatformBase, TimeSource, ThreadControl, HostInfo, StateReporter {
    void logSystemState();

    void sleepMillis(int millis);

    long monotonicTime();

    String hostIdentity();

    long wallClockMillis();
}
