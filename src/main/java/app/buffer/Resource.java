/*
 * Starts a named OctoThread that blocks in Process.waitFor and then runs the callback. Each call
 * to launch starts a new thread.
 */
package app.buffer;

import app.net.OctoThread;
import app.net.SystemLog;

/**
 * Waits on a thread of its own for a process to end, then runs the callback on that thread.
 */
final class Resource implements Runnable {
	private final String name;
	private final Process process;
	private final Runnable callback;

	Resource(String name, Process process, Runnable callback) {
		this.name = name;
		this.process = process;
		this.callback = callback;
	}

	void launch() {
		new OctoThread(name, this).start();
	}

	@Override
	public final void run() {
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			SystemLog.log(e, "Stopped waiting for process " + process, 10, "pchild");
			// When interrupted, it logs and returns without running the callback.
			return;
		}
		callback.run();
	}
}
