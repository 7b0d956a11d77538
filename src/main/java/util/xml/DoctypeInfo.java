/*
 * Plain mutable holder; only declaration is final and created up front, while the other three
 * fields start null until set.
 */
package util.xml;

import app.collect.ChainedHashMap;
import app.collect.CircularArrayList;

/**
 * What a parsed document holds besides its elements: the DOCTYPE root name and external entity,
 * the attributes of the <?xml?> declaration, and the top-level nodes.
 */
final class DoctypeInfo {
	String rootName;
	EntityResolver externalEntity;
	final ChainedHashMap declaration = new ChainedHashMap(4, (byte) 0);
	CircularArrayList nodes;
}
