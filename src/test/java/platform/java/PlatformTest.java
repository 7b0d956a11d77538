/*
 * Checks the JavaPlatform from PlatformFactory: its wall clock is within a second of
 * System.currentTimeMillis, a 20 ms sleep reads 19 ms to 2 s on its monotonic clock, and its host
 * identity is not empty.
 */
package platform.java;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlatformTest {
    @Test
    public void platformGivesClocksSleepAndHostIdentity() {
        JavaPlatform p = PlatformFactory.create();
        assertTrue(Math.abs(p.wallClockMillis() - System.currentTimeMillis()) < 1000);
        long before = p.monotonicTime();
        p.sleepMillis(20);
        long slept = p.monotonicTime() - before;
        assertTrue("slept " + slept, slept >= 19 && slept < 2000);
        assertFalse(p.hostIdentity().isEmpty());
    }
}
