/*
 * Wraps up a child process that has exited: finishes the owner unless already stopped, logs the
 * exit value, destroys the process and shuts the owner down.
 */
package app.buffer;

import app.net.SystemLog;

public final class ChildCompleter implements Runnable {
	final ChildProcess owner;

	@Override
	public final void run() {
		if (!owner.isStopped())
			owner.finish();
		// Process.exitValue throws IllegalThreadStateException while the process is still running,
		// so this must run only after it exits.
		SystemLog.log((new StringBuilder())
				.append("Shutsdown and completes because child process ")
				.append(ChildProcess.getProcess(owner))
				.append(" terminated with exit value ")
				.append(ChildProcess.getProcess(owner).exitValue()).toString(),
				15, "pchild");
		ChildProcess.getProcess(owner).destroy();
		owner.shutdown();
	}

	ChildCompleter(final ChildProcess owner) {
		this.owner = owner;
	}
}
