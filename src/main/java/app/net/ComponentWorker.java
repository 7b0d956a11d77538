/*
 * Runs one SyncComponent's work on its own thread. runTask registers the thread in the component
 * registry, tags the thread spec, starts the main component and enters mainLoop. mainLoop, while
 * holding the component lock, gathers ready tasks into the pending list or waits on the
 * component's waiter until the next timer is due. runSlice then runs those tasks outside the lock,
 * followed by every timer due at the slice start. On exit the finally block unregisters the
 * thread, forces a shutdown if one is still needed, reports leftover timers and logs the exit
 * status under the exit gate.
 */
package app.net;

import app.buffer.CharArrayBuilder;
import app.buffer.LevelArray;
import app.buffer.OneShotListener;
import app.buffer.TaskDump;
import app.collect.CircularArrayList;
import app.collect.Cursor;
import app.core.ThreadSetup;
import app.platform.NativeThreads;
import util.xml.Diagnostics;

public final class ComponentWorker extends OctoThread {
	final SyncComponent component;
	final CircularArrayList pending;
	long nextWake;

	@Override
	public final void runTask() {
		// Sets the thread context and thread name from the label under the monitor, so describe()
		// shows the label.
		if (this.component.label != null) {
			final String label = this.component.label;
			synchronized (this.monitor) {
				this.context = new ThreadContext(label);
				if (this.runner != null) {
					this.runner.setName(super.describe());
				}
			}
		}
		NativeThreads.currentThreadId();
		SystemLog.log("Internal thread '" + this.component.componentName + "' by developer "
				+ this.component.priority + " started. Native thread id is -1", 15, "syncts");
		ThreadSetup.init();
		// A thread may map to at most one component, so an earlier entry for this thread fails the
		// state check.
		synchronized (SyncComponent.registryLock()) {
			if (SyncComponent.threadRegistry().put(Thread.currentThread(), this.component) != null) {
				Check.state(false, "examplevendor.syncexec2.SyncTSComponent.java(SyncTSComponent.java:777)");
			}
		}
		try {
			try {
				this.component.isIdling = false;
				if (this.component.lifecycle != null) {
					this.component.lifecycle.resolveContext(this.component);
				}
				final ThreadSpec spec = SyncComponent.threadSpecOf(this.component);
				final TagList tags = spec.tags;
				// Copies the spec's tags and appends "component", keeping path, depth and flags.
				// For example, tags {a, b} become {a, b, component}.
				final String[] extendedTags = new String[tags.values.length + 1];
				System.arraycopy(tags.values, 0, extendedTags, 0, tags.values.length);
				extendedTags[tags.values.length] = "component".intern();
				final TagList componentTags = new TagList(extendedTags);
				this.component.threadSpec = new ThreadSpec(spec.path, spec.depth, spec.flags, componentTags);
				SyncComponent.refreshTime(this.component);
				this.component.mainComponent.addStartRunnable(new MainCompletion(this));
				this.component.mainComponent.start();
				this.mainLoop();
			} catch (Throwable t) {
				SystemLog.log(t, "When doing scheduleded work", 5, "syncts");
				this.component.running = false;
				this.component.crashed = true;
				Diagnostics.onFatalError();
				if (t instanceof RuntimeException) {
					throw (RuntimeException) t;
				}
				if (t instanceof Error) {
					throw (Error) t;
				}
				throw new RuntimeException(t);
			}
		} finally {
			// The removed entry must be this component, otherwise the state check fails.
			synchronized (SyncComponent.registryLock()) {
				if (SyncComponent.threadRegistry().remove(Thread.currentThread()) != this.component) {
					Check.state(false, "examplevendor.syncexec2.SyncTSComponent.java(SyncTSComponent.java:807)");
				}
			}
			if (!this.component.isStopped()) {
				SystemLog.log("Worker thread in " + this.component + " exits without being shut down", 10, "syncts");
				SyncComponent.forceShutdown(this.component);
			}
			if (!this.component.terminated) {
				try {
					// Leftover timers are reported only after a non-crashed exit. An Error from
					// reporting is rethrown; any other throwable is only logged.
					if (!this.component.crashed && !this.component.timerQueue.map.isEmpty()) {
						final CharArrayBuilder text = new CharArrayBuilder();
						final Cursor cursor = this.component.timerQueue.map.cursor();
						while (cursor.hasNext()) {
							text.append(cursor.next()).append('\n');
						}
						if (!text.isEmpty()) {
							SystemLog.log(text, "'" + this + "' is shutdown but has " + this.component.timerQueue.map.size
									+ " things to do in the future", 5, "syncts");
							SystemLog.log("Tasks which are not yet completed before " + this.component.now() + ":\n"
									+ TaskDump.describe(this.component.timerQueue), 20, "syncts");
						}
					}
				} catch (Throwable t) {
					if (t instanceof Error) {
						throw (Error) t;
					}
					SystemLog.log(t, "When calling exit handlers", 5, "syncts");
				}
			}
			SyncComponent.exitGate().lock();
			SyncComponent.bindContext(this.component, this.component);
			SystemLog.log("Internal thread '" + this.component.componentName + "' exits with status "
					+ this.component.statusText(), 15, "syncts");
			SyncComponent.waiterOf(this.component);
			SyncComponent.exitGate().unlock();
		}
	}

	/**
	 * Each outer pass clears pending and runs one slice until the component is terminated. The
	 * inner loop runs under the lock and either breaks to run a slice, returns to end the worker,
	 * or waits and then checks again.
	 */
	private void mainLoop() {
		while (!this.component.terminated) {
			this.pending.clear();
			synchronized (this.component.lock) {
				while (true) {
					this.component.isIdling = false;
					boolean timeRefreshed;
					// Time is refreshed once per slice length of executed tasks. For example, with
					// a count of 100, a limit of 100 and a length of 50, the time is refreshed and
					// the limit becomes 150.
					if (this.component.sliceCount >= SyncComponent.sliceLimit(this.component)) {
						SyncComponent.refreshTime(this.component);
						SyncComponent.setSliceLimit(this.component,
								this.component.sliceCount + SyncComponent.sliceLength(this.component));
						timeRefreshed = true;
					} else {
						timeRefreshed = false;
					}
					// Immediate and posted tasks are drained together. A single leveled task is
					// taken only when both are empty. Deferred tasks are taken only when nothing
					// else is pending and the refreshed time is less than 10 past the last
					// deferred flush.
					if (!this.component.immediateTasks.isEmpty()) {
						this.pending.drainFrom(this.component.immediateTasks);
					}
					if (!this.component.postedTasks.isEmpty()) {
						this.pending.drainFrom(this.component.postedTasks);
					}
					if (this.pending.isEmpty() && !this.component.leveledTasks.isEmpty()) {
						this.pending.add(pollLeveled(this.component.leveledTasks));
					}
					if (this.pending.isEmpty() && !this.component.deferredTasks.isEmpty()
							&& SyncComponent.refreshTime(this.component) < this.component.lastDeferredFlush + 10L) {
						this.pending.addAll(this.component.deferredTasks);
						this.component.deferredTasks.clear();
					}
					// -9223372036854775806L: run the pending tasks now; -9223372036854775807L: leave the worker loop
					long waitTime;
					decide: {
						// Once stopped with nothing pending, exit channels are closed first
						// through one PendingCloseTask, then the one-shot exit listener runs. The
						// worker leaves only when the listener has nothing pending.
						if (this.pending.isEmpty() && this.component.isStopped()) {
							if (!this.component.exitChannels.isEmpty()) {
								final ReceiverChannel[] channels = new ReceiverChannel[this.component.exitChannels.size];
								this.component.exitChannels.copyInto(channels);
								this.component.exitChannels.clear();
								this.pending.add(new PendingCloseTask(this, channels));
							} else {
								final OneShotListener listener = this.component.exitListener;
								Check.state(listener.oneShot, "examplevendor.util.Listener.java(Listener.java:41)");
								if (listener.pending == null) {
									waitTime = -9223372036854775807L;
									break decide;
								}
								this.pending.add(this.component.exitListener);
							}
							if (this.pending.isEmpty()) {
								waitTime = -9223372036854775806L;
								break decide;
							}
						}
						if (!this.pending.isEmpty()) {
							this.component.busyPasses += 1L;
							waitTime = -9223372036854775806L;
						} else {
							if (!timeRefreshed) {
								SyncComponent.refreshTime(this.component);
							}
							// With no timers, the wait is 0. Otherwise the wait is derived from
							// the earliest due time minus tickTime, and a timer already due skips
							// the wait so a slice runs.
							if (this.component.timerQueue.map.isEmpty()) {
								waitTime = 0L;
								this.nextWake = 0L;
							} else {
								this.nextWake = (Long) this.component.timerQueue.minValue();
								if (this.nextWake <= this.component.tickTime) {
									this.component.busyPasses += 1L;
									waitTime = -9223372036854775806L;
									break decide;
								}
								waitTime = Durations.toWait(this.nextWake - this.component.tickTime);
							}
							// Deferred tasks still waiting are moved to level 4 of the leveled
							// queue and the wait is cut to 1. The flush time is recorded, which
							// opens the 10-unit window checked above.
							if (!this.component.deferredTasks.isEmpty()) {
								do {
									final Runnable runnable = (Runnable) this.component.deferredTasks.removeFirst();
									this.component.leveledTasks.add(4, runnable);
								} while (!this.component.deferredTasks.isEmpty());
								waitTime = 1L;
								this.nextWake = this.component.tickTime + 1L;
								this.component.lastDeferredFlush = this.component.tickTime;
							}
							this.component.currentTask = null;
							this.component.waitCount += 1L;
							this.component.isIdling = true;
						}
					}
					if (waitTime == -9223372036854775806L) {
						break;
					}
					if (waitTime == -9223372036854775807L) {
						return;
					}
					final Wakeable waiter = SyncComponent.waiterOf(this.component);
					waiter.waitFor(waitTime);
				}
			}
			this.runSlice();
		}
	}

	/**
	 * Decrements the size first, then removes the first item of the lowest-indexed non-empty
	 * level. If every level turns out empty despite isEmpty being false, Check.fail reports it.
	 */
	private static Object pollLeveled(final LevelArray levels) {
		if (levels.isEmpty()) {
			return null;
		}
		--levels.size;
		for (int i = 0; i < levels.levels.length; ++i) {
			final CircularArrayList level = levels.levels[i];
			if (!level.isEmpty()) {
				return level.removeFirst();
			}
		}
		Check.fail("Concurrent error in LevelArray? " + levels.size);
		return null;
	}

	/**
	 * Runs every pending task in order, then every timer due at or before the slice start. Both
	 * loops stop once the component is terminated.
	 */
	private void runSlice() {
		if (this.component.lifecycle != null) {
			SyncComponent.bindContext(this.component, this.component.lifecycle.resolveContext(this.component));
		}
		if (this.component.traceLevel > 0) {
			final CharArrayBuilder text = new CharArrayBuilder();
			final Cursor cursor = this.pending.iterator();
			while (cursor.hasNext()) {
				text.appendText("\n  ").append(cursor.next());
			}
			SystemLog.log(this + " starts slice with " + this.pending.size + " toRunNow tasks:" + text, 20, "syncts");
		}
		// The cutoff is fixed before tasks run, so timers due later stay for a later slice even if
		// time advances during this one.
		this.component.sliceStartTime = this.component.tickTime;
		while (!this.pending.isEmpty() && !this.component.terminated) {
			this.execute((Runnable) this.pending.removeFirst());
		}
		// Timers may be added from other threads, so each is taken under the component lock.
		while (!this.component.terminated) {
			final Runnable timer;
			synchronized (this.component.lock) {
				final Long due = (Long) this.component.timerQueue.minValue();
				if (due == null || due > this.component.sliceStartTime) {
					break;
				}
				timer = (Runnable) this.component.timerQueue.poll();
			}
			this.execute(timer);
		}
	}

	/**
	 * Counts the task toward the slice limit and records it as current. A one-shot trace request
	 * or a positive trace level logs the task, and the one-shot request is then cleared. Errors
	 * propagate; other throwables are logged and handed to the error sink, so the loop keeps
	 * going.
	 */
	private void execute(final Runnable task) {
		++this.component.sliceCount;
		this.component.currentTask = task;
		if (SyncComponent.traceNext(this.component) || this.component.traceLevel > 0) {
			SystemLog.log(this + " will now run '" + task + "'", 100, "syncts");
			SyncComponent.setTraceNext(this.component, false);
		}
		try {
			task.run();
		} catch (Throwable t) {
			if (t instanceof Error) {
				throw (Error) t;
			}
			SystemLog.log(t, "Caught in " + this + " while running " + task, 5, "syncts");
			SyncComponent.errorSink(this.component).onError(t);
		}
	}

	ComponentWorker(final SyncComponent component) {
		super("/" + component.componentName, (byte) 0);
		this.pending = new CircularArrayList(32, (byte) 0);
		this.nextWake = 0L;
		this.component = component;
	}

	static SyncComponent componentOf(final ComponentWorker componentWorker) {
		return componentWorker.component;
	}
}
