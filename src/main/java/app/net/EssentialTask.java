/*
 * Hook that ties a SyncComponent to a Scheduler it depends on. When run, it detaches itself from
 * the target if the owner is already shut down, and otherwise shuts the owner down, citing the
 * target. Equality uses owner and target identity.
 */
package app.net;

import app.buffer.IntHasher;

public final class EssentialTask implements Runnable {

	private final SyncComponent owner;
	private final Scheduler target;
	private final int hash;
	private final String reason;

	/*-------------------------------------------------------------------------*/

	@Override
	public final boolean equals(Object o) {
		if (o instanceof EssentialTask) {
			final EssentialTask other = (EssentialTask)o;
			return other.owner == owner && other.target == target;
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return hash;
	}

	@Override
	public final String toString() {
		return "[[" + target + " is essential for " + owner + "]]";
	}

	/**
	 * @param reason reason passed on when the owner is shut down
	 */
	private EssentialTask(SyncComponent owner, Scheduler target, String reason) {
		this.target = target;
		this.owner = owner;
		// The hash is mixed once from both hash codes and stays consistent with equals, which
		// compares owner and target by reference.
		hash = IntHasher.mixHash(owner.hashCode(), target.hashCode());
		this.reason = reason;
	}

	EssentialTask(SyncComponent owner, Scheduler target, String reason, byte unused) {
		this(owner, target, reason);
	}

	@Override
	public final void run() {
		// The owner is already shut down, so only this runnable is removed from the target's start
		// runnables.
		if (owner.isShutdown()) {
			target.removeStartRunnable(this);
		} else {
			// A target that has not begun shutting down is reported through Check.that, and the
			// owner is shut down anyway.
			if (!target.isShutdownStarted()) {
				Check.that(false, "examplevendor.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:166)");
			}
			// The hook is taken off the owner before the owner's shutdown starts with the stored
			// reason.
			owner.removeHook(this);
			owner.shutdown(target, reason, "so did essential " + target);
		}
	}
}
