package app.buffer;

import app.SystemLog;
import app.platform.Platform;

/**
 * Destroys a child process that outlived its timeout, then schedules the destroy task after the
 * poll interval.
 */
public final class ChildKiller implements Runnable {
	final ChildProcess child;

	@Override
	public final void run() {
		// Platform state is updated before the log line and the kill.
		Platform.instance().update();
		SystemLog.log((new StringBuilder())
				.append("We will kill child process ")
				.append(ChildProcess.getProcess(child))
				.append(" because it did not die after a timeout of ")
				.append(ChildProcess.getTimeoutMillis(child))
				.toString(), 138, "pchild");
		ChildProcess.getProcess(child).destroy();
		child.scheduler.schedule(ChildProcess.getPollMillis(child),
				ChildProcess.getDestroyTask(child));
	}

	ChildKiller(final ChildProcess cp) {
		child = cp;
	}
}
