/*
 * Runs blocking operations one after another. submit starts an operation at once when depth is
 * zero, otherwise it queues the operation. Each started operation gets flushTask as a start
 * runnable, and drainQueue starts the next queued operation that is not stopped. While the queue
 * is non-empty a timer task is scheduled after 200 and removed once the queue empties. Shutdown
 * stops every queued operation.
 */
package app.net;

import app.collect.CircularArrayList;
import app.collect.Cursor;

public final class SerialTaskRunner extends TimedExecutor {
	final CircularArrayList queued;
	/**
	 * Counts started operations; submit starts an operation directly only while this is zero.
	 */
	int depth;
	boolean scheduled;
	private final Runnable timerTask;
	private final Runnable flushTask;

	@Override
	protected final void onShutdown() {
		this.setScheduled(false);
		final Cursor cursor = this.queued.iterator();
		while (cursor.hasNext()) {
			((Handler) cursor.next()).onStop(StopCause.SHUTDOWN_STOP);
		}
		this.queued.clear();
	}

	private void startJob(final BlockingOp blockingOp) {
		this.setScheduled(!this.queued.isEmpty());
		++this.depth;
		blockingOp.start();
		blockingOp.addStartRunnable(this.flushTask);
	}

	public final void submit(final BlockingOp blockingOp) {
		if (!blockingOp.isStopped()) {
			if (this.isStopped()) {
				blockingOp.onStop(StopCause.SHUTDOWN_STOP);
			} else if (this.depth != 0) {
				this.queued.addLast(blockingOp);
				this.setScheduled(true);
			} else {
				this.startJob(blockingOp);
			}
		}
	}

	/**
	 * Schedules or removes the timer only when the state changes, so repeated calls never add it
	 * twice.
	 */
	private void setScheduled(final boolean scheduled) {
		if (this.scheduled != scheduled) {
			if (scheduled) {
				this.component.scheduleAfter(200L, this.timerTask);
			} else {
				this.component.removeTask(this.timerTask);
			}
			this.scheduled = scheduled;
		}
	}

	static Runnable getTimerTask(final SerialTaskRunner serialTaskRunner) {
		return serialTaskRunner.timerTask;
	}

	public SerialTaskRunner(final SyncComponent syncComponent) {
		super(syncComponent);
		this.queued = new CircularArrayList();
		this.timerTask = new ClearFlagTask(this);
		this.flushTask = new CompletionTask(this);
	}

	static void drainQueue(final SerialTaskRunner serialTaskRunner) {
		if (!serialTaskRunner.isStopped()) {
			BlockingOp blockingOp;
			do {
				if (serialTaskRunner.queued.isEmpty()) {
					serialTaskRunner.setScheduled(false);
					return;
				}
				blockingOp = (BlockingOp) serialTaskRunner.queued.removeFirst();
			} while (blockingOp.isStopped());
			serialTaskRunner.startJob(blockingOp);
		}
	}
}
