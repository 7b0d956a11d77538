package app.buffer;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out ids 1, 2, 3... to any thread.
 */
public final class IdGenerator {
	private final AtomicLong last = new AtomicLong();

	public long nextId() {
		return last.incrementAndGet();
	}
}
