/*
 * Holds one log record whose clock reading, sequence, names and level are fixed at construction,
 * while cause and extra stay writable. toString renders a header line, then extra text or a stack
 * trace.
 */
package app.net;

/**
 * Kind 3 log record. Null thread name, context name, tag and category become "", and a null value
 * becomes "(null)".
 */
public final class LogEntry implements Header {
	/**
	 * Set by the constructor when the value is a Throwable, and may be replaced later.
	 */
	public Throwable cause = null;
	/**
	 * When non-null, toString prints it in place of any stack trace.
	 */
	public String extra = null;
	public final Object value;
	public final String tag;
	public final String category;
	public final String threadName;
	public final String extraTag;
	public final String contextName;
	public final long sequence;

	@Override
	public final short getKind() {
		return 3;
	}

	public final long getTimestamp() {
		final long val = timestamp;
		// Both branches yield the clock reading taken at construction.
		return hasTime ? val : val + 0;
	}

	@Override
	public final int getLevel() {
		return level;
	}

	@Override
	public final String toString() {
		// After the header line comes extra if it is set, else the value's stack trace, else the
		// cause's, else nothing. For sequence 7, thread main and value 42, the text starts with
		// Entry=7, the level name, then main.
		return "Entry=" + sequence + "," + LogFormat.levelName(level) + "," + threadName + "," + contextName + "," + tag + "," + category + "," + value + "\n" + (extra != null ? extra : value instanceof Throwable ? Errors.stackTrace((Throwable) value) : cause != null ? Errors.stackTrace(cause) : "");
	}

	private LogEntry(final TimeSource clock, final long sequence, final String threadName, final String contextName, final Object value, final String tag, final String category, final int level) {
		// The clock is read only once, here, and its isPaused result is stored in hasTime.
		timestamp = clock.currentTime();
		hasTime = clock.isPaused();
		this.sequence = sequence;
		this.threadName = orEmpty(threadName);
		this.contextName = orEmpty(contextName);
		this.value = value != null ? value : "(null)";
		this.tag = orEmpty(tag);
		this.category = orEmpty(category);
		this.level = level;
		// Both constructors leave extraTag null.
		extraTag = null;
		// The check uses the value passed in, so cause is set only from a real Throwable.
		if (value instanceof Throwable) cause = (Throwable) value;
	}

	public LogEntry(final TimeSource clock, final long sequence, final String threadName, final String contextName, final Object value, final String tag, final String category, final int level, final byte marker) {
		this(clock, sequence, threadName, contextName, value, tag, category, level);
	}

	private static String orEmpty(final String str) {
		return str != null ? str : "";
	}

	private final boolean hasTime;
	private final long timestamp;
	public final int level;
}
