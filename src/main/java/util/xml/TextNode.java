/*
 * Element subclass for character data: the text is fixed at construction and read back through
 * getText.
 */
package util.xml;

import app.buffer.SourceLocation;

/**
 * Leaf node holding character data. Its name starts with '<', so it never matches an element
 * name.
 */
public final class TextNode
		extends XmlElement {
	private final String text;

	public TextNode(SourceLocation location, String text) {
		super("<text>", null, null, location);
		this.text = text;
	}

	public final String getText() {
		return text;
	}
}
