/*
 * Static helper that turns the heap of a HeapMap into sorted debug text.
 */
package app.buffer;

import app.collect.HeapMap;

/**
 * Debug text of a timer heap: one line per task, earliest due first, with its due time.
 */
public final class TaskDump {
	private TaskDump() {
	}

	public static String describe(HeapMap timers) {
		final Object[] entries = new Object[timers.heap.size];
		timers.heap.copyInto(entries);
		java.util.Arrays.sort(entries, new java.util.Comparator<Object>() {
			public int compare(Object a, Object b) {
				// Sorts by each Locator's element cast to Comparable, so all elements must compare
				// with each other. The sort orders the entries array, not timers.heap.
				return ((Comparable) ((Locator) a).getElement()).compareTo(((Locator) b).getElement());
			}
		});
		final CharArrayBuilder text = new CharArrayBuilder();
		for (int i = 0; i < entries.length; i++) {
			final Locator entry = (Locator) entries[i];
			// Each task gives one line of the form "  at <element>: <key>", ended by a newline.
			text.appendText("  at ").append(entry.getElement()).appendText(": ").append(entry.getKey()).appendChar('\n');
		}
		return text.toString();
	}
}
