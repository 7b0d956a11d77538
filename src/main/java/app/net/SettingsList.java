/*
 * Keeps settings in a hash table keyed by name and lists them as name-value string pairs. entries
 * walks the table, turns each value into text, and returns the pairs sorted with a stable sort.
 */
package app.net;

import app.buffer.ArrayUtil;
import app.buffer.KeyComparator;
import app.collect.ChainedHashMap;
import app.collect.Cursor;
import app.collect.NodeList;

public final class SettingsList {
	final ChainedHashMap table = new ChainedHashMap();
	private final int capacity;

	public final String[][] entries() {
		final NodeList res = new NodeList();
		final Cursor it = table.mapCursor();
		while (it.hasNext()) {
			final String name = (String) it.next();
			final IndexedValue attr = (IndexedValue) table.get(name);
			if ((attr.tag & 0) == 0) {
				final String val;
				// String values pass through. Long values are rendered by QuantityFormat with the
				// entry's tag as qualifier. Any other type throws RuntimeException.
				if (attr.value instanceof String)
					val = (String) attr.value;
				else if (attr.value instanceof Long)
					val = QuantityFormat.formatValue(((Long) attr.value).longValue(), attr.tag);
				else
					throw new RuntimeException();
				res.add(new String[] {name, val});
			}
		}
		final String[][] tmp = new String[res.size][];
		res.copyInto(tmp);
		// A stable sort keeps pairs that compare equal in the order the table walk produced.
		ArrayUtil.sortStable(tmp, new KeyComparator());
		return tmp;
	}

	public SettingsList(final int _capacity) {
		capacity = _capacity;
	}
}
