package app.net;

/**
 * Kind 3 log record. Null source, thread, tag and category become "", and a null value becomes
 * "(null)".
 */
public final class LogEntry implements Header {
	public Throwable cause = null;
	public String extra = null;
	public final Object value;
	public final String tag;
	public final String category;
	public final String source;
	public final String extraTag;
	public final String thread;
	public final long sequence;

	@Override
	public final short getKind() {
		return 3;
	}

	public final long getTimestamp() {
		final long val = timestamp;
		// hasTime is clock.isPaused() at creation. The stored timestamp is returned in both cases.
		return hasTime ? val : val + 0;
	}

	@Override
	public final int getLevel() {
		return level;
	}

	@Override
	public final String toString() {
		// The detail line uses extra first, then the value's stack trace, then the cause's, and is
		// otherwise empty.
		return "Entry=" + sequence + "," + LogFormat.levelName(level) + "," + source + "," + thread + "," + tag + "," + category + "," + value + "\n" + (extra != null ? extra : value instanceof Throwable ? Errors.stackTrace((Throwable) value) : cause != null ? Errors.stackTrace(cause) : "");
	}

	private LogEntry(final TimeSource clock, final long _sequence, final String comp, final String _thread, final Object _value, final String _tag, final String cat, final int _level) {
		// The time and the pause flag are read back to back from the same clock.
		timestamp = clock.currentTime();
		hasTime = clock.isPaused();
		sequence = _sequence;
		source = orEmpty(comp);
		thread = orEmpty(_thread);
		value = _value != null ? _value : "(null)";
		tag = orEmpty(_tag);
		category = orEmpty(cat);
		level = _level;
		extraTag = null;
		// The check uses _value, so cause is set only from a real Throwable.
		if (_value instanceof Throwable) cause = (Throwable) _value;
	}

	public LogEntry(final TimeSource clock, final long _sequence, final String comp, final String _thread, final Object _value, final String _tag, final String cat, final int _level, final byte marker) {
		this(clock, _sequence, comp, _thread, _value, _tag, cat, _level);
	}

	private static String orEmpty(final String str) {
		return str != null ? str : "";
	}

	private final boolean hasTime;
	private final long timestamp;
	public final int level;
}
