/*
 * Hands out WorkerThread objects, reusing idle ones before starting new threads. All lists and
 * counters change under lock. Threads put themselves back on idle after a task, and release drops
 * a thread from both lists when its loop ends. While running is false, acquire starts a new thread
 * every time.
 */
package app.net;

import app.buffer.CharArrayBuilder;
import app.collect.Cursor;
import app.collect.Node;
import app.collect.NodeList;
import java.util.NoSuchElementException;

public final class WorkerPool {
	final int priority;
	final MonitorPool lock = MonitorPool.of("ThreadPool");
	final NodeList idle = new NodeList();
	private final NodeList threads = new NodeList();
	boolean running = true;
	private int created = 0;
	private int activeCount = 0;

	WorkerPool(final int _priority) {
		priority = _priority;
	}

	final WorkerThread acquire() {
		WorkerThread runner;
		synchronized (lock) {
			// The first idle thread is reused. If there is none, or the pool is stopped, a new one
			// is started.
			if (running && idle.size != 0) {
				activeCount++;
				// take the first idle thread off the list
				final NodeList list = idle;
				if (list.size == 0) throw new NoSuchElementException();
				final Node first = list.nodeAt(0);
				final Object value = first.value;
				// Removing the node keeps one idle thread from going to two callers.
				list.removeNode(first);
				runner = (WorkerThread) value;
			} else {
				runner = new WorkerThread(this);
				threads.add(runner);
				// The new thread starts in its waiting state and gets work only through assign. If
				// none arrives within its wait, it retires.
				runner.start();
				created++;
				activeCount++;
			}
			return runner;
		}
	}

	final String describeThreads() {
		synchronized (lock) {
			final CharArrayBuilder sb = new CharArrayBuilder();
			for (final Cursor it = threads.cursor(); it.hasNext();) {
				final WorkerThread runner = (WorkerThread) it.next();
				final OctoThread t = runner.getTask();
				if (t != null) {
					// lastActive is printed as hex, and threads set it to -1 when they start.
					sb.append("Thread: ").append(t.getName()).append(" (0x").append(Long.toHexString(runner.lastActive)).append(")\n");
					sb.append("Stacktrace:\n").append(t.describeState()).append("\n\n");
				} else
					sb.append("Sleeping Thread (0x").append(Long.toHexString(runner.lastActive)).append(")\n\n");
			}
			return sb.toString();
		}
	}

	final void release(final WorkerThread runner) {
		synchronized (lock) {
			// Called from the thread's exit path, so a retired thread is never handed out again.
			idle.remove(runner);
			threads.remove(runner);
		}
	}
}
