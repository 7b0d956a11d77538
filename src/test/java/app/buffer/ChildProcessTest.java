/*
 * Runs real child processes on a SyncComponent's worker, using the TaskGlueTest helpers, and
 * checks how a ChildProcess resource completes. The latch counted down by a start runnable is
 * released only after the process has exited, so it marks the end of the resource. The id read
 * afterwards shows how it ended.
 */
package app.buffer;

import static app.buffer.TaskGlueTest.onWorker;
import static app.buffer.TaskGlueTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.net.ManagedComponent;
import app.net.SyncComponent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ChildProcessTest {
	/** A child that exits by itself completes the resource normally. */
	@Test
	public void exitOfAShortLivedChildCompletesIt() throws Exception {
		final SyncComponent c = started("pc1");
		// The shell exits at once with status 3, so no stop is involved.
		final Process p = new ProcessBuilder("sh", "-c", "exit 3").start();
		final CountDownLatch done = new CountDownLatch(1);
		final ChildProcess child = onWorker(c, () -> {
			ChildProcess cp = new ChildProcess(c, p);
			cp.addStartRunnable(done::countDown);
			return cp;
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(40001, (int) onWorker(c, child::getId));
	}

	/**
	 * The parent's shutdown stops the child resource, which holds its completion open (the kill
	 * timer runs) until the process exits; then the timer is cancelled and the process was not killed.
	 */
	@Test
	public void atTheParentsShutdownTheChildIsHeldUntilItsProcessExits() throws Exception {
		final SyncComponent c = started("pc2");
		// cat keeps running until its standard input is closed, which the test controls.
		final Process p = new ProcessBuilder("cat").start();
		final CountDownLatch done = new CountDownLatch(1);
		final ManagedComponent parent = new ManagedComponent(c) {
		};
		final ChildProcess child = onWorker(c, () -> {
			ChildProcess cp = new ChildProcess(c, p);
			parent.addChild(cp);
			cp.addStartRunnable(done::countDown);
			parent.shutdown(40004);
			return cp;
		});
		assertFalse(done.await(300, TimeUnit.MILLISECONDS));
		final Runnable killer = ChildProcess.getWaitTask(child);
		assertTrue(onWorker(c, () -> {
			// removeTask returns whether the wait task was still scheduled. It is then scheduled
			// again 15000 ms out, so it stays pending but cannot fire during the test.
			boolean timed = c.removeTask(killer);
			c.scheduleAfter(15000, killer);
			return timed && child.isStopped() && !child.isShutdownStarted();
		}));
		assertTrue(p.isAlive());
		// Closing stdin makes cat exit with status 0.
		p.getOutputStream().close();
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		assertEquals(40004, (int) onWorker(c, child::getId));
		assertFalse(onWorker(c, () -> c.removeTask(killer)));
	}
}
