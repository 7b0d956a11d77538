package app.buffer;

/**
 * A gate one thread waits at until another thread releases it. Each release lets one acquire
 * pass; run() releases too.
 */
public final class Latch implements Runnable {
	private int permits;

	public Latch(byte permits) {
		this.permits = permits;
	}

	public synchronized void release() {
		permits++;
		notifyAll();
	}

	/**
	 * Waits for a release. An interrupt ends the wait without taking one.
	 */
	public synchronized void acquire() {
		while (permits == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		permits--;
	}

	@Override
	public void run() {
		release();
	}
}
