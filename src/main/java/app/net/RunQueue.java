/*
 * Swaps in a fresh list before running the batch it took, so jobs registered during a run go into
 * the new list and wait for the next run instead of extending the current one.
 */
package app.net;

import app.collect.CircularArrayList;

/**
 * Runnables gathered to run later as one task, in the order registered. Running takes the ones
 * registered so far; a runnable registered while they run waits for the next run.
 */
public final class RunQueue implements Runnable {
	private CircularArrayList jobs = new CircularArrayList();

	public void register(Runnable job) {
		jobs.add(job);
	}

	@Override
	public void run() {
		final CircularArrayList batch = jobs;
		jobs = new CircularArrayList();
		while (!batch.isEmpty()) {
			((Runnable) batch.removeFirst()).run();
		}
	}
}
