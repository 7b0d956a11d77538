/*
 * Keeps ConnectionTask children in a map keyed by PrefixListener, and the map is created on the
 * first lookup. getChild returns the pooled task for a key, or a new one when none is found. On
 * shutdown, every pooled child has its pending work cancelled before the inherited cleanup runs.
 */
package app.net;

import app.collect.ChainedHashMap;
import app.collect.HashMapEntry;
import java.util.NoSuchElementException;

/**
 * A component for pooling connections
 */
public abstract class SocketPool extends StartupTask {
	private ChainedHashMap pool;

	final ConnectionTask getChild(PrefixListener fullAddr) {
		if (pool == null)
			pool = new ChainedHashMap(4, (byte) 0);
		else {
			ConnectionTask exist = (ConnectionTask) pool.get(fullAddr);
			if (exist != null)
				return exist;
		}
		return new ConnectionTask(this, fullAddr);
	}

	/**
	 * Cancels all pooled children before the default cleanup.
	 */
	@Override
	protected final void onShutdown() {
		// pool is cleared before any child is cancelled, and the loop repeats while pool is
		// non-null, so a map set again during cancellation is drained as well. A map holding one
		// entry is read through firstNode without building an array.
		while (pool != null) {
			if (pool.size == 1) {
				HashMapEntry first = pool.firstNode();
				if (first == null)
					throw new NoSuchElementException();
				ConnectionTask single = (ConnectionTask) first.value;
				pool = null;
				single.cancelPending();
			} else {
				ConnectionTask[] children = new ConnectionTask[pool.size];
				pool.fillValues(children);
				pool = null;
				for (int i = 0; i < children.length; i++) {
					ConnectionTask child = children[i];
					child.cancelPending();
				}
			}

		}
		super.onShutdown();
	}

	static ChainedHashMap poolOf(SocketPool owner) {
		return owner.pool;
	}

	public SocketPool(SyncComponent component) {
		super(component);
	}
}
