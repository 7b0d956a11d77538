/*
 * Provides the worker helpers that ChildProcessTest also uses, and tests DeferredQueue's
 * one-at-a-time running and Runnables.wrapWithHandler.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.net.LabelledEntry;
import app.net.ManagedComponent;
import app.net.StopCause;
import app.net.SyncComponent;
import app.util.DeferredQueue;
import app.util.DeferredTaskRemoval;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class TaskGlueTest {
	static SyncComponent started(String name) {
		SyncComponent c = SyncComponent.create(null, name, 0);
		c.attach(new ManagedComponent(c) {
		});
		return c;
	}

	/** Runs f on the worker, after the tasks posted before it. */
	static <T> T onWorker(SyncComponent c, Callable<T> f) throws Exception {
		FutureTask<T> task = new FutureTask<T>(f);
		c.scheduleMT(task);
		// Waits at most 5 seconds, so a stalled worker fails the test instead of hanging it.
		return task.get(5, TimeUnit.SECONDS);
	}

	/** Queued tasks run one at a time, in order; one stopped while waiting never runs. */
	@Test
	public void deferredQueueRunsTheNextTaskOnceTheOneBeforeHasCompleted() throws Exception {
		final SyncComponent c = started("dq");
		final DeferredQueue queue = new DeferredQueue(c);
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		final DeferredTask[] d = new DeferredTask[3];
		onWorker(c, () -> {
			for (int i = 0; i < 3; i++) {
				final String name = "open " + i;
				d[i] = new DeferredTask(queue, queue.scheduler, () -> seen.add(name));
				d[i].addStartRunnable(new DeferredTaskRemoval(queue, d[i]));
				queue.pending.addEntry(d[i], false);
				queue.scheduler.scheduleMT(queue.wakeTask);
			}
			return null;
		});
		onWorker(c, () -> d[1].shutdown(40004));
		// Only task 0 has run; the next task waits until it completes.
		assertEquals(Arrays.asList("open 0"), seen);
		onWorker(c, () -> d[0].shutdown(40001));
		onWorker(c, () -> null);
		// Completing task 0 lets the queue move on; the stopped task 1 is skipped, so task 2 runs
		// before the empty barrier task returns.
		assertEquals(Arrays.asList("open 0", "open 2"), seen);
		// One entry stays pending once the two ended tasks have left.
		assertEquals(1, (int) onWorker(c, () -> queue.pending.size()));
	}

	/** wrapWithHandler hands the channel the source's stop, but not a normal completion. */
	@Test
	public void wrapWithHandlerPassesOnAStopButNotACompletion() {
		final List<StopCause> seen = new ArrayList<StopCause>();
		SyncComponent c = SyncComponent.create(null, "wh", 0);
		ManagedComponent stopped = new ManagedComponent(c) {
		};
		ManagedComponent completed = new ManagedComponent(c) {
		};
		stopped.shutdown(40100);
		completed.finish();
		// The wrapper for the stopped source passes one StopCause to the handler, while the one
		// for the finished source passes nothing.
		Runnables.wrapWithHandler(seen::add, stopped).run();
		Runnables.wrapWithHandler(seen::add, completed).run();
		assertEquals(1, seen.size());
		// The cause is a LabelledEntry whose value is the stopped component's source.
		assertSame(stopped.getSource(), ((LabelledEntry) seen.get(0)).getValue());
	}
}
