package app.net;

/**
 * Names of the calling thread as the log shows them. Until OctoThread is in the build no thread
 * is an OctoThread, so these are what OctoThread.currentName and currentContextName give for
 * any other thread: the Java thread name and "defbr".
 */
final class ThreadInfo {
	private ThreadInfo() {
	}

	static String currentName() {
		return Thread.currentThread().getName();
	}

	static String currentContextName() {
		return "defbr";
	}
}
