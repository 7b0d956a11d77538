/*
 * Collects Runnable actions and runs them when fired; a null pending set marks the listener as
 * fired, after which addAction runs each new action at once instead of storing it. The constructor
 * always makes it one-shot.
 */
package app.buffer;

import app.collect.CircularArrayList;
import app.collect.ObjectCollection;
import app.collect.Cursor;
import app.collect.HashArraySet;

public final class OneShotListener implements Runnable {
	public HashArraySet pending;
	public final boolean oneShot;

	public final void fire() {
		if (pending != null) {
			if (pending.isEmpty()) {
				if (oneShot)
					pending = null;
				return;
			} else if (pending.size == 1) {
				// The set is cleared before the action runs, so an action that adds another during
				// the run gets it executed immediately instead of stored in a discarded set.
				final Runnable action = (Runnable) pending.first();
				if (oneShot) {
					pending = null;
				}
				action.run();
				return;
			} else {
				final ObjectCollection set;
				if (oneShot) {
					set = pending;
					pending = null;
				} else {
					// A repeating listener iterates a copy, so actions added while firing don't
					// disturb the iteration.
					set = new CircularArrayList(pending.toArray());
				}
				final Cursor i = set.iterator();
				while (i.hasNext()) {
					((Runnable) i.next()).run();
				}
			}
		}
	}

	@Override
	public final String toString() {
		if (pending == null) {
			return "Listener(" + super.toString() + "," + oneShot + ",fired)";
		}
		return "Listener(" + super.toString() + "," + oneShot + ","
				+ pending.size + ")";
	}

	public final void addAction(final Runnable action) {
		if (oneShot && pending == null) {
			action.run();
		} else {
			pending.add(action);
		}
	}

	@Override
	public final void run() {
		fire();
	}

	public OneShotListener() {
		oneShot = true;
		pending = new HashArraySet(4);
	}
}
