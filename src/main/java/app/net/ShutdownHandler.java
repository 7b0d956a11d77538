/*
 * Handles an uncaught throwable by logging it. When suppressor.claim() is true, it returns right
 * after logging. Otherwise it logs memory status for OutOfMemoryError, starts a thread running
 * ShutdownAction, sleeps and calls Termination.exit. If any step throws, exit is called at once.
 */
package app.net;

import app.buffer.OnceFlag;

public final class ShutdownHandler {

	private static final OnceFlag suppressor = new OnceFlag();
	private static final Runnable shutdownAction = new ShutdownAction();

	public static void handleUncaught(final Throwable t) {
		try {
			SystemLog.logError(t, "In OctoThread default uncaughtException handler", 5, "octothread");

			if (suppressor.claim()) { 
				return; 
			}
			
			if (t instanceof OutOfMemoryError) {
				SystemLog.log(app.base.MemoryStatus.describe(), 15, "octothread");
			}
			
			new OctoThread("shutdownlog", shutdownAction).start();
		} catch (Throwable t1) {
			Termination.exit();
		}
		OctoThread.sleepLong();
		Termination.exit();
	}
}
