/*
 * Buffers the character data found between the nodes of one element and turns it into a TextNode
 * whenever a node is added or the node list is taken, so text and nodes keep document order. The
 * parser appends non-whitespace through textBuilder, which records where the text began. When the
 * text is flushed, endElement uses that location and preserveSpace to decide whether the text is
 * kept.
 */
package util.xml;

import app.buffer.CharArrayBuilder;
import app.buffer.SourceLocation;
import app.collect.CircularArrayList;

/**
 * Collects the nodes of one element, or of the document, while it is parsed. Text read between
 * nodes becomes a TextNode; text made of whitespace only is dropped unless preserveSpace is set.
 */
final class ParseState {
	private final XmlParser parser;
	public boolean preserveSpace;
	/** Text read since the last node. */
	public final CharArrayBuilder text = new CharArrayBuilder();
	/** Number of nodes when whitespace was last read. */
	public int mark;
	public final CircularArrayList root = new CircularArrayList(4, (byte) 0);
	/** Where the first non-whitespace char of text was read; null while text is whitespace only. */
	private SourceLocation textLocation;

	ParseState(XmlParser parser) {
		this.parser = parser;
	}

	/**
	 * Returns the text builder for non-whitespace text read at the given location.
	 */
	CharArrayBuilder textBuilder(SourceLocation location) {
		// Only the first location is kept, so a TextNode starts where its first non-whitespace
		// char was read.
		if (textLocation == null)
			textLocation = location;
		return text;
	}

	void addNode(AbstractXmlNode node) {
		endElement();
		root.add(node);
	}

	/**
	 * Ends the pending text: kept text becomes a TextNode. Kept whitespace has no start location
	 * and is placed where the parser is now.
	 */
	void endElement() {
		if (textLocation != null || preserveSpace && text.length > 0)
			root.add(new TextNode(textLocation != null ? textLocation : parser.location,
					text.toString()));
		text.clear();
		textLocation = null;
	}

	CircularArrayList nodes() {
		endElement();
		return root;
	}
}
