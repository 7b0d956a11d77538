/*
 * Forced-termination step for a child process that outlived its timeout: it records platform
 * state, logs the timeout, destroys the process, then schedules the child's destroy task on its
 * component after the poll interval.
 */
package app.buffer;

import app.net.SystemLog;
import platform.java.PlatformFactory;

public final class ChildKiller implements Runnable {
	final ChildProcess child;

	@Override
	public final void run() {
		// The platform logs its state before the log line and the kill.
		PlatformFactory.create().logSystemState();
		SystemLog.log((new StringBuilder())
				.append("We will kill child process ")
				.append(ChildProcess.getProcess(child))
				.append(" because it did not die after a timeout of ")
				.append(ChildProcess.getTimeoutMillis(child))
				.toString(), 138, "pchild");
		ChildProcess.getProcess(child).destroy();
		child.component.scheduleAfter(ChildProcess.getPollMillis(child),
				ChildProcess.getDestroyTask(child));
	}

	ChildKiller(final ChildProcess cp) {
		child = cp;
	}
}
