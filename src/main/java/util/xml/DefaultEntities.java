/*
 * Builds TABLE once in a static initializer; callers see it only through the MapView type.
 */
package util.xml;

import app.collect.ChainedHashMap;
import app.collect.MapView;

/**
 * The five entities every XML document knows, by name, each with its Character.
 */
final class DefaultEntities {
	static final MapView TABLE;

	static {
		ChainedHashMap table = new ChainedHashMap(8, (byte) 0);

		// Values are Character objects, so the result of looking up "amp" must be cast to
		// Character to give '&'.
		table.put("lt", Character.valueOf('<'));
		table.put("gt", Character.valueOf('>'));
		table.put("amp", Character.valueOf('&'));
		table.put("quot", Character.valueOf('"'));
		table.put("apos", Character.valueOf('\''));
		TABLE = table;
	}

	private DefaultEntities() {
	}
}
