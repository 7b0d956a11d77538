/*
 * Reason object wrapping a cause, with fixed priority 40004 and itself as its item. An
 * HttpStatusError given one therefore takes code 40004, unless it is KnownReasons.NONE. The
 * factories build LabelledEntry instances that record a tag and a handler's class.
 */
package app.net;

public class StopCause implements PrioritizedItem {

	final Object cause;
	public static final StopCause STOP_CALLED;
	public static final StopCause SHUTDOWN_STOP;

	static {
		STOP_CALLED = new StopCause("Stop called");
		SHUTDOWN_STOP = new StopCause("SHUTDOWN_STOP_CALLED");
	}


	StopCause(Object o, byte b) {
		this(o);
	}

	/**
	 * A null handler is recorded as the text "(null)" instead of a class.
	 */
	private static Object classOf(Handler c) {
		return c == null ? "(null)" : c.getClass();
	}

	public StopCause(String o) {
		this((Object) o);
	}

	@Override
	public String toString() {
		return this.cause.toString();
	}

	public final StopCause withContext(String tag, Handler c) {
		return new LabelledEntry(tag, StopCause.classOf(c), this);
	}

	@Override
	public final int getPriority() {
		return 40004;
	}

	@Override
	public final Object getItem() {
		return this;
	}

	StopCause wrap(Object obj) {
		return new StopCause(obj);
	}

	public static final StopCause ofPlain(Object obj) {
		return new LabelledEntry(null, obj, obj);
	}

	public static StopCause of(Handler c, Object o) {
		return new LabelledEntry(null, StopCause.classOf(c), o);
	}

	/**
	 * Follows nested LabelledEntry causes down to the first plain object.
	 */
	final Object rootCause() {
		Object c = this.cause;
		while ((c instanceof LabelledEntry))
			c = ((LabelledEntry) c).cause;
		return c;
	}

	private StopCause(Object o) {
		this.cause = o;
	}

}
