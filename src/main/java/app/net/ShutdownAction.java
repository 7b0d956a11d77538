/*
 * Flushes the system log, then calls Termination.exit.
 */
package app.net;

public final class ShutdownAction implements Runnable {

	ShutdownAction() {}

	@Override
	public final void run() {
		SystemLog.flush();
		Termination.exit();
	}
}
