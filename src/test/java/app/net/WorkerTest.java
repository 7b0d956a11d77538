/*
 * Tests the task loop of a SyncComponent worker: the order of tasks posted from another thread,
 * delayed and removed tasks, a BlockingOp that computes off the worker and finishes on it, a
 * SerialTaskRunner that runs ops one at a time, and a process ended by an uncaught task error.
 * Each test posts work with scheduleMT or scheduleAfter and waits on a latch. It records what ran,
 * and on which thread, in a synchronized list that is compared afterwards.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class WorkerTest {
	private static SyncComponent started(String name) {
		SyncComponent c = SyncComponent.create(null, name, 0);
		// An empty ManagedComponent gives the component its main component before tasks are
		// posted.
		c.attach(new ManagedComponent(c) {
		});
		return c;
	}


	private static void await(CountDownLatch latch) throws InterruptedException {
		// Fails the test, instead of hanging, if the latch is not counted down within 5 seconds.
		assertTrue(latch.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void tasksFromAnotherThreadRunOnTheWorkerInOrderUntilItStops() throws Exception {
		// Built here by hand, not through started, so the main component can get a child before it
		// is attached.
		final SyncComponent c = SyncComponent.create(null, "w1", 0);
		final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
		final ManagedComponent main = new ManagedComponent(c) {
		};
		main.addChild(new ManagedComponent(c) {
			protected void onShutdown() {
				seen.add("child stopped, on worker " + c.isWorkingThread());
			}
		});
		c.attach(main);
		final CountDownLatch ran = new CountDownLatch(1);
		for (int i = 0; i < 50; i++) {
			final int n = i;
			// Each of the 50 tasks records its index, with a suffix only if it ran off the worker;
			// scheduleMT returns true while the component accepts tasks.
			assertTrue(c.scheduleMT(() -> seen.add(n + (c.isWorkingThread() ? "" : " off worker"))));
		}
		c.scheduleMT(() -> {
			// The last task records the worker thread's name, which must contain the component
			// name between "/" and "-".
			seen.add(Thread.currentThread().getName());
			ran.countDown();
		});
		await(ran);
		for (int i = 0; i < 50; i++) {
			// Entry i must be the plain index i, which proves every task ran on the worker and in
			// posting order.
			assertEquals(String.valueOf(i), seen.get(i));
		}
		assertTrue((String) seen.get(50), ((String) seen.get(50)).contains("/w1-"));
		assertFalse(c.isWorkingThread());
		// A stop reaches the main component and its child on the worker; the main's end ends the
		// worker, after which posted tasks are refused.
		c.onStop(StopCause.STOP_CALLED);
		// Keeps posting empty tasks every 20 ms, for up to about two seconds, until scheduleMT
		// refuses one, which marks the end of the worker.
		for (int i = 0; i < 100 && c.scheduleMT(() -> { }); i++) {
			Thread.sleep(20);
		}
		assertTrue(c.isStopped() && main.isStopped());
		assertFalse(c.scheduleMT(() -> seen.add("late")));
		// After index 50 the only entry is the child's shutdown report, made on the worker; the
		// refused late task never ran.
		assertEquals(Arrays.asList("child stopped, on worker true"), seen.subList(51, seen.size()));
	}

	@Test
	public void delayedTaskRunsAfterItsDelayAndRemovedOneNever() throws Exception {
		final SyncComponent c = started("w2");
		final CountDownLatch ran = new CountDownLatch(1);
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		final Runnable removed = () -> seen.add("removed ran");
		final long start = System.nanoTime();
		c.scheduleAfter(150, () -> {
			// Records whether at least 150 ms, measured in nanoseconds and converted, passed
			// before the task ran.
			seen.add("due after " + ((System.nanoTime() - start) / 1000000L >= 150));
			ran.countDown();
		});
		c.scheduleAfter(100, removed);
		// The first removal finds the pending task and returns true; the second finds nothing and
		// returns false.
		assertTrue(c.removeTask(removed));
		assertFalse(c.removeTask(removed));
		await(ran);
		// The extra 50 ms gives a task that was wrongly kept time to run before the list is
		// checked.
		Thread.sleep(50);
		assertEquals(Collections.singletonList("due after true"), seen);
	}

	@Test
	public void blockingOpRunsOffTheWorkerAndItsResultComesBackOnIt() throws Exception {
		final SyncComponent c = started("w3");
		final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
		final CountDownLatch done = new CountDownLatch(1);
		final BlockingOp op = new BlockingOp(c, "fetch") {
			// compute runs off the worker, on a thread whose name contains "/fetch-". The id of
			// the reason it returns, 40100, becomes the op's id.
			protected PrioritizedItem compute() {
				seen.add(c.isWorkingThread());
				seen.add(Thread.currentThread().getName());
				return ReasonFactory.newReason(40100, "refused");
			}
		};
		// The start runnable runs after compute, back on the worker, and reads the op's id.
		op.addStartRunnable(() -> {
			seen.add(c.isWorkingThread());
			seen.add(op.getId());
			done.countDown();
		});
		c.scheduleMT(op::start);
		await(done);
		// Entries 0 and 1 come from compute and entries 2 and 3 from the start runnable, so their
		// positions also check the order.
		assertEquals(false, seen.get(0));
		assertTrue((String) seen.get(1), ((String) seen.get(1)).contains("/fetch-"));
		assertEquals(true, seen.get(2));
		assertEquals(40100, seen.get(3));
	}

	@Test
	public void serialRunnerRunsOpsOneAfterAnotherAndStopsThoseSubmittedAfterItsShutdown() throws Exception {
		final SyncComponent c = started("w4");
		final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
		final CountDownLatch done = new CountDownLatch(4);
		final SerialTaskRunner runner = new SerialTaskRunner(c);
		final BlockingOp[] ops = new BlockingOp[4];
		for (int i = 0; i < 4; i++) {
			final int n = i;
			ops[i] = new BlockingOp(c, "op") {
				protected PrioritizedItem compute() {
					seen.add("start " + n);
					// The 20 ms sleep gives overlapping ops time to interleave; the strict
					// start/end sequence below shows that none did.
					OctoThread.sleep(20);
					seen.add("end " + n);
					return ReasonFactory.newReason(40100, "refused");
				}
			};
			// All four ops count down when they start, including the one submitted after the
			// shutdown.
			ops[i].addStartRunnable(done::countDown);
		}
		c.scheduleMT(() -> {
			for (int i = 0; i < 3; i++) {
				runner.submit(ops[i]);
			}
		});
		// 400 ms is well past the three 20 ms ops. An op submitted after the shutdown never runs
		// compute and ends with the shutdown's id, 40004.
		c.scheduleAfter(400, () -> {
			runner.shutdown(40004);
			runner.submit(ops[3]);
		});
		await(done);
		assertEquals(Arrays.asList("start 0", "end 0", "start 1", "end 1", "start 2", "end 2"), seen);
		assertEquals(40004, ops[3].getId());
	}

	/** The first uncaught error in a task ends the process, once the log is flushed. */
	@Test
	public void uncaughtErrorInATaskEndsTheProcess() throws Exception {
		// Runs this class's main in a child JVM with the same classpath, merging stderr into
		// stdout so the log is read from one stream.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), WorkerTest.class.getName()).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		// The stream ends only when the child exits, so waitFor below returns promptly.
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		assertTrue(p.waitFor(20, TimeUnit.SECONDS));
		// Exit code 1 and the handler's log line are expected; the output becomes the failure
		// message.
		assertEquals(out.toString(), 1, p.exitValue());
		assertTrue(out.toString(), out.toString().contains("default uncaughtException handler"));
	}

	public static void main(String[] args) throws Exception {
		// The exception escapes the task. Because main then sleeps 15 s, an exit within the
		// parent's 20 s wait comes from the error, not from main returning.
		started("crash").scheduleMT(() -> {
			throw new IllegalStateException("boom");
		});
		Thread.sleep(15000);
	}
}
