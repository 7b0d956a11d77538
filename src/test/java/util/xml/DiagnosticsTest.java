/*
 * Checks Diagnostics and JdkStatsProvider against the running JVM. It covers elapsed time taken
 * from System.nanoTime, stack reports for the current thread, and a status line listing heap use
 * and each garbage collector from ManagementFactory.
 */
package util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;
import org.junit.Test;

public class DiagnosticsTest {
	@Test
	public void elapsedTimeAndItsLabelComeFromNanoTime() throws Exception {
		long before = Diagnostics.elapsedMillis();
		Thread.sleep(30);
		long after = Diagnostics.elapsedMillis();
		assertTrue(after - before >= 30 && after - before < 5000);
		String label = Diagnostics.timeSourceLabel();
		assertTrue(label, label.startsWith("System.nanoTime(last=") && label.contains(",now="));
	}

	@Test
	public void threadReportAndDumpShowTheStacks() {
		Thread me = Thread.currentThread();
		String report = Diagnostics.threadReport(me);
		assertTrue(report, report.startsWith("Stacktrace for thread: " + me.getName() + "(" + me.getId()
				+ ") in state RUNNABLE"));
		// Frames are printed in the usual '\tat' form, so this test method's own frame must
		// appear.
		assertTrue(report, report.contains("\tat util.xml.DiagnosticsTest.threadReportAndDumpShowTheStacks("));
		String dump = Diagnostics.threadDump();
		assertTrue(dump, dump.contains("Thread: " + me.getName() + "(" + me.getId() + ")\n"));
		assertTrue(dump, dump.contains(" State: RUNNABLE\n Stacktrace:\n"));
	}

	@Test
	public void statusListsMemoryAndEachCollectorOfThisJvm() {
		List<GarbageCollectorMXBean> gcs = ManagementFactory.getGarbageCollectorMXBeans();
		JdkStatsProvider stats = new JdkStatsProvider();
		int n = gcs.size();
		// The count is six fixed entries, then none with no collector and two (count and time)
		// with one. With n ≥ 2 it is two per collector plus two more for the total, so n = 2 gives
		// 6 + 6 = 12.
		assertEquals(6 + (n == 0 ? 0 : n == 1 ? 2 : (n + 1) * 2), stats.count());
		assertTrue(stats.getSize(0) >= 0 && stats.getSize(2) > 0);
		String status = Diagnostics.statusString();
		assertTrue(status, status.startsWith("[jdk: heap.used=") && status.endsWith("]"));
		for (GarbageCollectorMXBean gc : gcs) {
			assertTrue(status, status.contains(", gc." + gc.getName() + ".count="));
			assertTrue(status, status.contains(", gc." + gc.getName() + ".time="));
		}
		// gc-total entries appear exactly when there are two or more collectors.
		assertEquals(n >= 2, status.contains(", gc-total.count="));
	}
}
