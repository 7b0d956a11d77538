/*
 * Compares two AbstractXmlNode trees depth-first and stops at the first difference, so the sign
 * comes from the earliest part that differs.
 */
package util.xml;

import app.collect.Cursor;
import app.collect.Ordering;
import app.collect.Orderings;
import app.collect.SetComparator;

/**
 * Orders nodes by structure: name, then text, then attributes, then the children in turn. Zero
 * means the two trees are equal; locations are not compared.
 */
final class DefaultFormat
		implements Ordering {
	private static final Ordering ATTRIBUTES = new SetComparator(Orderings.NAMES, Orderings.NAMES);

	public final int compare(Object left, Object right) {
		AbstractXmlNode one = (AbstractXmlNode) left;
		AbstractXmlNode two = (AbstractXmlNode) right;
		// Different names decide at once by String.compareTo, and nothing else is then compared.
		int result = one.getNodeName().compareTo(two.getNodeName());

		if (result == 0)
			result = compareText(one.getText(), two.getText());
		if (result == 0)
			result = ATTRIBUTES.compare(one.attributeMap(), two.attributeMap());
		// Equal child counts are checked first, so otherChildren.next() below never runs past its
		// end.
		if (result == 0)
			result = one.childCount() - two.childCount();

		Cursor children = one.childIterator();
		Cursor otherChildren = two.childIterator();

		// Recursion goes as deep as the tree; for example, equal roots whose second children
		// differ by name return that name comparison.
		while (result == 0 && children.hasNext())
			result = compare(children.next(), otherChildren.next());
		return result;
	}

	/** A null text (an element) sorts before any text. */
	private static int compareText(String one, String two) {
		// Examples: compareText(null, "a") is -1, and compareText("b", "a") is positive.
		return one == null ? two == null ? 0 : -1 : two == null ? 1 : one.compareTo(two);
	}
}
