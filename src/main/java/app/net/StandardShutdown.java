/*
 * Runs a component's shutdown in two stages. doShutdown records the cause and then drains the
 * child queue once, passing the shutdown on to attached children. The start queue drains
 * afterwards, but only once the handler is stopped and every preventShutdown has been matched by
 * an allowShutdown. Each queue is set to null as it drains, and any runnable offered after that
 * runs at once instead of being queued, so nothing added late is lost. onShutdown is the hook that
 * runs after the start queue, at most once.
 */
package app.net;

import app.collect.Cursor;
import app.collect.HashArraySet;
import app.collect.HashSetWrapper;

/**
 * Coordinates a two-phase shutdown. The child queue runs when the shutdown starts. The start queue
 * runs only once the handler is stopped and no preventor remains.
 */
public class StandardShutdown extends ComponentBoundTask implements Scheduler {
	/**
	 * The runnables to be run once the shutdown has completed. This is null
	 * once they have been run.
	 */
	private HashArraySet startQueue = new HashArraySet(7);

	/**
	 * The runnables that pass a shutdown on to the children. They are run when
	 * the shutdown starts, after which this set is null.
	 */
	private HashArraySet childQueue = new HashArraySet(7);

	/**
	 * The number of active "barriers" that prevent the {@link #startQueue} from
	 * getting drained.
	 */
	private int preventCount = 0;

	/**
	 * The objects that called preventShutdown. A second call with the same object is reported
	 * through Check.
	 */
	private final HashSetWrapper preventors = new HashSetWrapper(7);

	/**
	 * Changes the status if (and only if) the object is still active.
	 * 
	 * @param newStatus
	 *            the new status. Must be a running status.
	 * @return the old status
	 */
	protected final int swapStatus(int newStatus) {
		// A status that is not a running status is logged and ignored. The status also stays
		// unchanged once the object is no longer active.
		if (!StatusCodes.isRunningCode(newStatus)) {
			SystemLog.log("Not a running status " + StatusCodes.describe(newStatus), 5, "StdShtdn");
			return status;
		}
		if (!isStarted())
			return status;
		int ret = status;
		status = newStatus;
		return ret;
	}

	/**
	 * Called after the {@link #startQueue} has been drained.
	 */
	protected void onShutdown() {
	}

	/**
	 * Attach a child to the <tt>StandardShutdown</tt>. When the parent
	 * shuts down, it will give the child the same shutdown reason.
	 * 
	 * @param child
	 *            the child to attach.
	 * @return <tt>true</tt> if this object is still active after the child
	 *         has been registered.
	 */
	public final boolean addChild(Scheduler child) {
		boolean registered;
		// A child already shutting down gets nothing registered. If our start queue has been
		// drained, the child is stopped at once with our stop reason.
		if (child.isShutdownStarted()) {
			// Nothing is queued for a child that is already past its shutdown start; the result
			// only says whether this handler is still started.
			registered = isStarted();
		} else if (startQueue == null) {
			child.onStop(getChildStatus());
			registered = false;
		} else {
			// The same wrapper goes on the child's start queue and on our child queue. If our
			// children were already notified, it runs immediately instead.
			Runnable wrapper = new ChildShutdownTask(this, child);
			child.addStartRunnable(wrapper);
			if (childQueue == null) {
				wrapper.run();
				registered = false;
			} else {
				// add returns false when the set already holds an equal wrapper, which is logged
				// rather than refused; the child keeps the wrapper added to its start queue above.
				if (!childQueue.add(wrapper))
					SystemLog.log("Child already added: " + child, 5, "StdShtdn");
				// Even when the wrapper is queued, the result is false if this handler is no
				// longer started.
				registered = isStarted();
			}
		}
		return registered;
	}

	/**
	 * Each queue is nulled before its tasks run. A task added while they run is then run at once
	 * rather than added to the set being iterated.
	 */
	private void drainChildren() {
		if (childQueue != null)
			if (childQueue.isEmpty())
				childQueue = null;
			else if (childQueue.size == 1) {
				// A single child runs without creating an iterator.
				Runnable oneChild = (Runnable) childQueue.first();
				childQueue = null;
				oneChild.run();
			} else {
				// The iterator is taken before the field is set to null, so it still walks the old
				// set while any new addition runs at once.
				Cursor it = childQueue.createIterator();
				childQueue = null;
				while (it.hasNext()) {
					Runnable child = (Runnable) it.next();
					// A child shutdown that adds runnables to this handler now runs them
					// immediately, because the child queue is already null.
					child.run();
				}
			}
	}

	/**
	 * Add the shutdown task of the specified child as a prerequisite of this
	 * task.
	 */
	public final void attachChild(Scheduler child) {
		// Passes true, so attach also puts an unregister runnable on this handler's child queue
		// when the child accepts the report task.
		attach(child, true, "\ueecc");
	}
	
	/**
	 * Drains only when stopped, no preventor is left and the queue is still present. Because the
	 * queue is nulled before running, onShutdown runs at most once.
	 */
	private void drainStartQueue() {
		// The order matters: a handler that is not yet stopped, or still held by a preventor,
		// keeps its queue so that a later call can drain it.
		if (!isStopped()) return;
		if (preventCount > 0) return;
		if (startQueue == null) return;
		if (startQueue.isEmpty())
			startQueue = null;
		else if (startQueue.size == 1) {
			Runnable oneTask = (Runnable) startQueue.first();
			startQueue = null;
			oneTask.run();
		} else {
			// With several tasks, they run in the set's iteration order.
			Cursor it = startQueue.createIterator();
			startQueue = null;
			while (it.hasNext()) {
				Runnable child = (Runnable) it.next();
				child.run();
			}
		}

		onShutdown();
	}

	public StandardShutdown(SyncComponent owner) {
		super(owner);
	}

	/**
	 * The ReportTask is not chained to this handler's shutdown here; addChild does that part.
	 */
	public final boolean addAndAttach(Scheduler child) {
		// Returns addChild's answer, whether or not the child accepted the report task.
		attach(child, false, "\ueecc");
		return addChild(child);
	}

	/**
	 * Add a child which is a {@link Runnable}. If the shutdown has already
	 * started, the runnable is run at once.
	 * 
	 * @return <tt>true</tt> if the runnable was queued
	 * @see #doShutdown
	 */
	public final boolean addChildRunnable(Runnable child) {
		// Null is rejected at once with NullPointerException, before the queue is touched.
		if (child == null) {
			throw new NullPointerException();
		}
		boolean registered;
		if (childQueue != null) {
			// add returns false when the set already holds an equal runnable, so that runnable
			// still runs only once.
			registered = childQueue.add(child);
		} else {
			// The child queue has already drained, so the runnable runs now, on the caller's
			// thread.
			child.run();
			registered = false;
		}
		return registered;
	}

	/*
	 * Implements Scheduler.
	 */
	@Override
	public final boolean addStartRunnable(Runnable runnable) {
		if (runnable == null)
			Check.fail("Cannot add an null pointer as runnable");
		boolean registered;
		// An equal runnable already in the set is not added again, and false is returned.
		if (startQueue != null) {
			registered = startQueue.add(runnable);
		} else {
			// After the start queue has drained, the runnable runs at once and false tells the
			// caller that nothing was kept.
			runnable.run();
			registered = false;
		}
		return registered;
	}

	/*
	 * Implements Scheduler.
	 */
	@Override
	public final boolean doShutdown(int cause, Object reason) {
		// An invalid cause is logged and replaced by 40025 rather than rejected.
		if (!StatusCodes.isShutdownCode(cause)) {
			SystemLog.log("Not a shutdown status: " + StatusCodes.describe(cause), 5, "StdShtdn");
			cause = 40025;
		}
		// A second doShutdown changes nothing and returns false, keeping the first cause and
		// reason.
		if (isStopped())
			// Already shutting down
			return false;
		Object fixedReason = rewriteReason(cause, reason);
		// An overriding rewriteReason may set the shutdown status itself, as TcpSelector does. If
		// the children were also drained by then, there is nothing left to do.
		if (isStopped()) {
			// In case, rewriteReason actually initiated a doShutdown.
			if (childQueue == null)
				return true;
		} else {
			// A rewrite must not turn a sentinel reason into a real one or the reverse.
			if ((fixedReason == KnownReasons.COMPLETED) != (reason == KnownReasons.COMPLETED))
				Check.that(false, "Illegal reason rewrite by " + this);
			// The status is set before the drains below, and drainStartQueue relies on this by
			// checking isStopped.
			setStatus(cause, fixedReason);
		}
		// The temporary count keeps a child that calls allowShutdown from draining the start queue
		// before every child has been notified. The drain below then runs once.
		preventCount++;
		cachedInfo = null;
		drainChildren();
		// Decremented before drainStartQueue, so that call is the one that can complete the
		// shutdown.
		preventCount--;
		// Example: with one preventor registered, doShutdown notifies the children but keeps the
		// start queue; the later allowShutdown brings the count to zero and drains it.
		drainStartQueue();
		return true;
	}

	/**
	 * Chained into our child queue only if the child accepted the task, meaning it had not
	 * finished its shutdown, and shutdownOnParent is set.
	 */
	private void attach(Scheduler child, boolean shutdownOnParent, String taskId) {
		ReportTask task = new ReportTask(this, child, taskId);
		// A StandardShutdown child whose start queue has drained runs the task at once and returns
		// false, so no unregister runnable is queued for it.
		if (child.addStartRunnable(task) && shutdownOnParent) {
			addChildRunnable(new UnregisterRunnableChild(child, task, (byte) 0));
		}
	}

	/**
	 * A hook method that gives extending objects a chance to rewrite a shutdown
	 * reason before it gets registered as the shutdown reason.
	 * 
	 * @param cause
	 *            the desired shutdown cause. It is known to be a shutdown
	 *            status.
	 * @param reason
	 *            a reason for this shutdown.
	 * @return the reason to use for this shutdown.
	 */
	protected Object rewriteReason(int cause, Object reason) {
		return reason;
	}

	/**
	 * Register that this handler shall not complete its shutdown before
	 * {@link #allowShutdown} has been called the same number of times.
	 * 
	 * @return <tt>true</tt> if the call registered - that is, if the shutdown
	 *         has not yet completed.
	 * @see #allowShutdown
	 */
	public final boolean preventShutdown(Object preventor) {
		boolean prevented = false;
		// Registers only before the start queue is drained; afterwards it returns false and
		// changes nothing.
		if (!isShutdownStarted()) {
			preventCount++;
			if (!preventors.add(preventor))
				Check.that(false, "id already prevents shutdown: " + preventor);
			prevented = true;
		}
		return prevented;
	}

	/**
	 * Unregister a "preventShutdown" status.
	 * 
	 * @see #preventors
	 */
	public final void allowShutdown(Object preventor) {
		if (!preventors.remove(preventor))
			Check.that(false, "id is an unknown shutdown preventor (" + preventors.set.size + "): " + preventor);
		// preventCount is never taken below zero; a surplus call is only logged.
		if (preventCount <= 0) {
			SystemLog.log("Cannot allow shutdown on " + this + " class " + getClass(), 5, "StdShtdn");
		} else {
			preventCount--;
			// Releasing the last hold drains the start queue right here, on the caller's thread,
			// when the handler is already stopped.
			drainStartQueue();
		}
	}

	/*
	 * Implements Scheduler.
	 */
	@Override
	public final boolean removeStartRunnable(Runnable runnable) {
		boolean removed = false;
		if (runnable == null) {
			Check.that(false, "Asked to unregisterCompleted a null pointer?");
		}
		// After the drain there is nothing left to remove, so false is returned.
		if (startQueue != null)
			removed = startQueue.remove(runnable);
		return removed;
	}

	/**
	 * @return <tt>true</tt> if {@link #startQueue} is null.
	 */
	@Override
	public final boolean isShutdownStarted() {
		// True only after the start queue has been drained, not merely when stopping began.
		return startQueue == null;
	}

	/**
	 * Gives package code the child queue, which is null once the children have been notified.
	 */
	static HashArraySet childQueueOf(StandardShutdown handler) {
		return handler.childQueue;
	}
}
