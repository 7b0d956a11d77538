/*
 * Static only; currentThreadId always returns the constant -1.
 */
package app.platform;

/**
 * Native thread ids; a pure Java build has none.
 */
public final class NativeThreads {
	private NativeThreads() {
	}

	/** -1: no native id. */
	public static long currentThreadId() {
		return -1L;
	}
}
