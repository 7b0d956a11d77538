/*
 * Adapts one attribute of a node to Labeled: the name comes from AbstractXmlNode.describeWith and
 * the location is the node's own, so messages about the value point at the element that holds it.
 */
package util.xml;

import app.buffer.Labeled;
import app.buffer.SourceLocation;

/**
 * Labels one attribute of a node, for messages about its value.
 */
final class AttributeView
		implements Labeled {
	private final AbstractXmlNode node;
	private final String attribute;

	AttributeView(AbstractXmlNode node, String attribute) {
		this.node = node;
		this.attribute = attribute;
	}

	public final String getName() {
		return AbstractXmlNode.describeWith(node, attribute);
	}

	public final SourceLocation getDescriptor() {
		return node.getDescriptor();
	}
}
