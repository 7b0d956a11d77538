package app.base;

/**
 * The memory state of the JVM, for the log of an OutOfMemoryError.
 */
public final class MemoryStatus {
	private MemoryStatus() {
	}

	public static String describe() {
		final Runtime rt = Runtime.getRuntime();
		return "Memory: " + (rt.totalMemory() - rt.freeMemory()) + " used, " + rt.totalMemory() + " total, "
				+ rt.maxMemory() + " max bytes";
	}
}
