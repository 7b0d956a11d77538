/*
 * init has an empty body, so calls to it do nothing.
 */
package app.core;

/**
 * Per-thread setup a component worker runs first; a pure Java build needs none.
 */
public final class ThreadSetup {
	private ThreadSetup() {
	}

	public static void init() {
	}
}
