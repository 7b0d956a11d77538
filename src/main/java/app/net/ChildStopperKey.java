/*
 * A runnable that passes the owner's child status to one handler's onStop. Equality and hashing
 * use the handler's identity, so two keys for the same handler count as one.
 */
package app.net;

public final class ChildStopperKey implements KeyedRunnable {
	final ShutdownCommon owner;
	final Handler target;

	public final boolean equals(final Object o) {
		return o instanceof ChildStopperKey && ((ChildStopperKey) o).target == this.target;
	}

	@Override
	public final void run() {
		this.target.onStop(this.owner.getChildStatus());
	}

	public final int hashCode() {
		return System.identityHashCode(this.target);
	}

	ChildStopperKey(final ShutdownCommon owner, final Handler target) {
		this.owner = owner;
		Check.notNull(target);
		this.target = target;
	}

	public final String toString() {
		return "ChildStopperEq of " + this.target;
	}
}
