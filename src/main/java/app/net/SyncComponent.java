/*
 * Runs a group's work one task at a time on one worker thread. Work comes in through scheduleMT,
 * scheduleAfter and onStop, and waits in the immediate, posted and timer queues, all guarded by
 * the component's own monitor. The worker is woken with notify only while it idles. A static
 * registry maps threads to components, so a caller can check that it is on the worker. The group
 * shuts down once: the first status code set wins. destroy also marks the component terminated,
 * after which no task is accepted.
 */
package app.net;

import app.buffer.LevelArray;
import app.buffer.Locator;
import app.buffer.OneShotListener;
import app.collect.ChainedHashMap;
import app.collect.CircularArrayList;
import app.collect.HeapMap;
import app.collect.Ordering;
import app.system.SystemInfo;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A group of components whose work all runs, one task at a time and in order, on one worker
 * thread (a ComponentWorker, started when the main component is attached). Any thread may post
 * tasks with scheduleMT. Timers wait in a heap keyed by task, so scheduling a task again moves
 * it. The component is its own monitor and the waiter its worker sleeps on.
 */
public final class SyncComponent extends BaseHandler implements Handler {
	/**
	 * Maps a worker Thread to its SyncComponent. isWorkingThread and Task look it up while holding
	 * registryLock.
	 */
	private static final ChainedHashMap registry = new ChainedHashMap();
	private static final MonitorPool registryLock = MonitorPool.of("SyncComponent registry");
	private static final ReentrantLock exitGate = new ReentrantLock();
	/** Timers sort by due time. */
	private static final Ordering BY_DUE = new Ordering() {
		// Orders due times as Long values, earlier first.
		public int compare(Object left, Object right) {
			return ((Long) left).compareTo((Long) right);
		}
	};
	/** Tasks run between two refreshes of the slice clock. */
	private static final long SLICE_LENGTH = 50L;

	final String componentName;
	final int priority;
	String label;
	final Environment lifecycle;
	Object context;
	ManagedComponent mainComponent;
	ThreadSpec threadSpec;
	/**
	 * This is the same object as this, so synchronized(lock), lock.wait and lock.notify all use
	 * the component's own monitor.
	 */
	final Object lock = this;
	/**
	 * Posters call notify only while this is true.
	 */
	volatile boolean isIdling;
	boolean running;
	boolean crashed;
	/**
	 * Only destroy sets this; once it is true, scheduleMT refuses every task.
	 */
	volatile boolean terminated;
	boolean isImmortal;
	boolean isSuspended;
	private boolean forceKill;
	private boolean traceNext;
	int traceLevel;
	/** Posted from the worker itself. */
	final CircularArrayList immediateTasks = new CircularArrayList();
	/** Posted from other threads. */
	final CircularArrayList postedTasks = new CircularArrayList();
	final LevelArray leveledTasks = new LevelArray();
	final CircularArrayList deferredTasks = new CircularArrayList();
	final HeapMap timerQueue = new HeapMap(BY_DUE);
	final CircularArrayList exitChannels = new CircularArrayList(0, (byte) 0);
	final OneShotListener exitListener = new OneShotListener();
	private final FatalErrorHandler errorSink = new FatalErrorHandler(this);
	long lastDeferredFlush;
	long tickTime;
	long sliceStartTime;
	long sliceCount;
	private long sliceLimit;
	long busyPasses;
	long waitCount;
	Runnable currentTask;
	/**
	 * Starts at 10000 (initial). It is volatile so that isStopped can read it without taking the
	 * lock.
	 */
	private volatile int status = 10000;
	private Object reason;
	private SocketContext sockets;

	private SyncComponent(Environment env, String name, int prio) {
		this.lifecycle = env;
		this.componentName = name;
		this.priority = prio;
		this.threadSpec = new ThreadSpec(new String[] { name }, 1, prio, new TagList(new String[0]));
		this.tickTime = SystemInfo.monotonicTime();
	}

	public static SyncComponent create(Environment env, String name, int prio) {
		return new SyncComponent(env, name, prio);
	}

	/**
	 * Makes the component the main one of this group and starts the worker. When the main one
	 * completes, the group shuts down with its status.
	 */
	public void attach(ManagedComponent main) {
		synchronized (lock) {
			// A second attach fails here, before a second worker could be started.
			Check.state(mainComponent == null, "Main component already attached to " + this);
			mainComponent = main;
			running = true;
		}
		// The worker starts after the lock is released, with mainComponent and running already
		// set.
		new ComponentWorker(this).start();
	}

	public boolean isWatched() {
		return mainComponent != null;
	}

	/**
	 * Posts a task from any thread; tasks run on the worker in the order posted. False once the
	 * worker has ended or is about to, when the task will not run.
	 */
	public boolean scheduleMT(Runnable task) {
		Check.notNull(task);
		synchronized (lock) {
			// A task is refused once destroy has run, or once the exit listener has no pending
			// list any more. The task is then dropped, and the caller learns this only from false.
			if (terminated || exitListener.pending == null) {
				return false;
			}
			(isWorkingThread() ? immediateTasks : postedTasks).add(task);
			// The worker waits on this monitor only while idle, so a busy worker needs no wake-up.
			if (isIdling) {
				lock.notify();
			}
		}
		return true;
	}

	/** Runs the task on the worker once delay milliseconds have passed. */
	public void scheduleAfter(long delay, Runnable task) {
		Check.notNull(task);
		synchronized (lock) {
			// With now() at 1000 and delay 50, the entry is due at 1050. On the worker, now() also
			// refreshes tickTime.
			timerQueue.put(task, Long.valueOf(now() + delay));
			if (isIdling) {
				lock.notify();
			}
		}
	}

	/** Cancels a timer, or a posted task that has not run yet. */
	public boolean removeTask(Runnable task) {
		synchronized (lock) {
			// The map yields the timer's heap Locator, so the heap entry is removed as well and
			// the two structures stay in step.
			final Locator entry = (Locator) timerQueue.map.remove(task);
			if (entry != null) {
				timerQueue.heap.remove(entry);
				return true;
			}
			// If the task is not a timer, the cross-thread list is searched first, then the
			// immediate one. Deferred and leveled tasks are not searched.
			return postedTasks.removeElement(task) || immediateTasks.removeElement(task);
		}
	}

	/** Milliseconds of the component clock; on the worker this also refreshes the slice clock. */
	@Override
	public long now() {
		// Off the worker it reads the monotonic clock without touching tickTime.
		return isWorkingThread() ? refreshTime(this) : SystemInfo.monotonicTime();
	}

	public boolean isWorkingThread() {
		synchronized (registryLock) {
			// True only on the thread registered for this very component.
			return registry.get(Thread.currentThread()) == this;
		}
	}

	public void checkWorkingThread(Object caller) {
		Check.state(isWorkingThread(), caller + " is not on the working thread of " + this);
	}

	/** On the worker: runs the tasks posted so far now, in order, instead of in a later pass. */
	public void runPendingTasks() {
		checkWorkingThread(this);
		// The lists are drained under the lock but the tasks run outside it, so a task in the
		// batch can post again. Whatever it posts waits for a later pass. Immediate tasks run
		// before posted ones.
		final CircularArrayList batch = new CircularArrayList();
		synchronized (lock) {
			batch.drainFrom(immediateTasks);
			batch.drainFrom(postedTasks);
		}
		while (!batch.isEmpty()) {
			((Runnable) batch.removeFirst()).run();
		}
	}

	/** A runnable that, run on any thread, posts the task to this component. */
	public Runnable wrapTask(Runnable task) {
		return new TaskRunner(this, task);
	}

	public SocketContext sockets() {
		synchronized (lock) {
			// Created lazily under the lock, so concurrent callers share a single SocketContext.
			if (sockets == null) {
				sockets = new SocketContext(this);
			}
			return sockets;
		}
	}

	// ---- status: the group shuts down once, with a status code and a reason

	public boolean isStopped() {
		// Reads the volatile status without taking the lock.
		return StatusCodes.isShutdownCode(status);
	}

	public boolean isShutdown() {
		return isStopped();
	}

	public String statusText() {
		synchronized (lock) {
			// A stopped group reads like "failed (40025): uncaught error"; a running one shows
			// only the described code.
			return isStopped() ? StatusCodes.describe(status) + ": " + reason : StatusCodes.describe(status);
		}
	}

	/** Sets the shutdown status unless one is set already; wakes the worker to wind down. */
	private boolean shutdown(int code, Object why) {
		synchronized (lock) {
			// The first shutdown wins; later calls leave the code and reason alone and return
			// false.
			if (isStopped()) {
				return false;
			}
			reason = why;
			status = code;
			// Wakes the worker if it is waiting, so it notices the shutdown.
			lock.notify();
			return true;
		}
	}

	/** Shuts down with the status of a task this group cannot run without. */
	public boolean shutdown(TaskStatus target, String event, String message) {
		// The reason's priority becomes the group's status code, and its item becomes the reason.
		final PrioritizedItem why = ReasonFactory.createReason(target, event);
		final boolean done = shutdown(why.getPriority(), why.getItem());
		// Logged at level 15 only when this call set the status and a message was given.
		if (done && message != null) {
			SystemLog.log(this + " shuts down with " + why + " because " + message, 15, "syncts");
		}
		return done;
	}

	/** Removes a task the exit listener would run as the worker winds down. */
	public boolean removeHook(Runnable hook) {
		// Returns false once the exit listener has no pending list.
		return exitListener.pending != null && exitListener.pending.remove(hook);
	}

	/** A stop request goes to the main component, on the worker. */
	@Override
	public void onStop(StopCause cause) {
		// If the group no longer accepts tasks, the stop request is dropped.
		scheduleMT(new MainUpdateTask(this, cause));
	}

	@Override
	public void finish() {
		onStop(StopCause.STOP_CALLED);
	}

	@Override
	public boolean isReady() {
		synchronized (lock) {
			// Timers are not counted, so a due timer alone does not make the component ready.
			return !postedTasks.isEmpty() || !immediateTasks.isEmpty() || isStopped();
		}
	}

	/** Called by the worker holding the lock; 0 waits until notified. */
	@Override
	public boolean waitFor(long millis) {
		// Object.wait needs the monitor to be held; called without it, it throws
		// IllegalMonitorStateException.
		try {
			lock.wait(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of throwing, then reports whether the component
			// is ready.
			Thread.currentThread().interrupt();
		}
		return isReady();
	}

	@Override
	public String toString() {
		return "SyncComponent " + componentName;
	}

	// ---- worker internals

	static Object registryLock() {
		return registryLock;
	}

	static ChainedHashMap threadRegistry() {
		return registry;
	}

	static ReentrantLock exitGate() {
		return exitGate;
	}

	static ThreadSpec threadSpecOf(SyncComponent c) {
		return c.threadSpec;
	}

	static long refreshTime(SyncComponent c) {
		return c.tickTime = SystemInfo.monotonicTime();
	}

	static long sliceLimit(SyncComponent c) {
		return c.sliceLimit;
	}

	static void setSliceLimit(SyncComponent c, long limit) {
		c.sliceLimit = limit;
	}

	static long sliceLength(SyncComponent c) {
		return SLICE_LENGTH;
	}

	static boolean traceNext(SyncComponent c) {
		return c.traceNext;
	}

	static void setTraceNext(SyncComponent c, boolean trace) {
		c.traceNext = trace;
	}

	static void bindContext(SyncComponent c, Object context) {
		c.context = context;
	}

	static Wakeable waiterOf(SyncComponent c) {
		return c;
	}

	static ErrorListener errorSink(SyncComponent c) {
		return c.errorSink;
	}

	/** The worker ended without a shutdown. */
	static void forceShutdown(SyncComponent c) {
		c.shutdown(40025, "worker thread ended");
	}

	/**
	 * The main component completed: the group takes over its status. True if that shut the group
	 * down.
	 */
	static boolean dispatchEvent(SyncComponent c, TaskStatus main, String event) {
		// No message is passed, so nothing is logged on this path.
		return c.shutdown(main, event, null);
	}

	static void dispatchTask(SyncComponent c, PrioritizedItem why) {
		c.shutdown(why.getPriority(), why.getItem());
	}

	static boolean isForceKill(SyncComponent c) {
		return c.forceKill;
	}

	/** Whether the group still runs, so that an error may still stop it. */
	static boolean hasPermission(SyncComponent c) {
		return !c.isStopped();
	}

	/** After a first uncaught error the group shuts down. */
	static void markForceKill(SyncComponent c) {
		// Set before the shutdown attempt, so it stays set even when the group had already stopped
		// and shutdown returns false.
		c.forceKill = true;
		c.shutdown(40025, "uncaught error");
	}

	/** Ends the worker at once: no task or timer runs any more. */
	static void destroy(SyncComponent c) {
		synchronized (c.lock) {
			// Set before the shutdown, so that scheduleMT refuses tasks from this point on.
			c.terminated = true;
			c.shutdown(40025, "destroyed after a second uncaught error");
			// Notifies again, since shutdown does not notify when the group had already stopped.
			c.lock.notify();
		}
	}
}
