/*
 * check does nothing, and the class cannot be instantiated.
 */
package app.platform;

/**
 * Hook where a native build checks its library before a thread runs; a pure Java build needs none.
 */
public final class NativeSupport {
	private NativeSupport() {
	}

	public static void check() {
	}
}
