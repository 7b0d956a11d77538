/*
 * Starts the grace period for a child process: unless the owner is already closed, it logs the
 * timeout and schedules the owner's wait task on its component after that delay; otherwise it does
 * nothing.
 */
package app.buffer;

import app.net.SystemLog;

public final class ChildWaiter implements Runnable {
	final ChildProcess owner;

	@Override
	public final void run() {
		if (!ChildProcess.isClosed(owner)) {
			SystemLog.log((new StringBuilder())
					.append("We will wait for ")
					.append(ChildProcess.getTimeoutMillis(owner))
					.append(" ms for child process ")
					.append(ChildProcess.getProcess(owner))
					.append(" to terminate by itself").toString(), 15, "pchild");
			owner.component.scheduleAfter(ChildProcess.getTimeoutMillis(owner),
					ChildProcess.getWaitTask(owner));
		}
	}

	ChildWaiter(final ChildProcess owner) {
		this.owner = owner;
	}
}
