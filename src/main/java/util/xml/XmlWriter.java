/*
 * Serializes a node recursively into the given text builder. Text nodes are escaped. Comments and
 * processing instructions are written from their one attribute. Elements get their attributes,
 * then their children at depth + 1, then a closing tag.
 */
package util.xml;

import app.buffer.AbstractTextBuilder;
import app.collect.Cursor;
import app.collect.IndexedSource;
import app.collect.PeekableCursor;

/**
 * Writes a node tree as XML text. Mode bit 1 puts each child element on its own line, indented by
 * depth, except inside elements that hold text (the indent would change it); bit 16 writes line
 * breaks in text as character references, so the output stays on one line. Other bits are
 * ignored; the default mode is 0.
 */
public final class XmlWriter {
	private final AbstractTextBuilder out;
	private final int mode;

	public XmlWriter(AbstractTextBuilder out, int mode) {
		this.out = out;
		this.mode = mode;
	}

	public XmlWriter(AbstractTextBuilder out) {
		this(out, 0);
	}

	public final void write(int depth, AbstractXmlNode node) {
		String text = node.getText();
		String name = node.getNodeName();

		if (text != null) {
			// AttributeWriter escapes the text; in mode 16 it is also given "\n", so line breaks
			// become references.
			AttributeWriter.write(out, text, true, (mode & 16) != 0 ? "\n" : null);
			return;
		}
		// Comments and processing instructions are elements named "!--" and "?target".
		if (name == "!--") {
			out.appendText("<!--").appendText(node.getAttribute("text", "")).appendText("-->");
			return;
		}
		if (name.startsWith("?")) {
			out.appendChar('<').appendText(name).appendChar(' ')
					.appendText(node.getAttribute("data", "")).appendText("?>");
			return;
		}
		out.appendChar('<').appendText(name);

		PeekableCursor attributes = node.attributeIterator();

		while (attributes.hasNext()) {
			out.appendChar(' ').appendText((String) attributes.next()).appendChar('=');
			AttributeWriter.write(out, String.valueOf(attributes.peek()), false, null);
		}

		IndexedSource children = node.getChildren();

		// An element with no children is written self-closing, as in <a x="1"/>.
		if (children.isEmpty()) {
			out.appendText("/>");
			return;
		}
		out.appendChar('>');

		boolean indent = (mode & 1) != 0;
		Cursor cursor = children.iterator();

		// This first pass turns indenting off for this element if any child is text; each child
		// element decides again at its own depth.
		while (indent && cursor.hasNext())
			indent = ((AbstractXmlNode) cursor.next()).getText() == null;
		cursor = children.iterator();
		while (cursor.hasNext()) {
			// With mode 1 at depth 0, element a with children b and c gives <a>, then "  <b/>" and
			// "  <c/>" on their own lines, then </a> at column 0.
			if (indent)
				out.appendChar('\n').appendRepeated(' ', 2 * depth + 2);
			write(depth + 1, (AbstractXmlNode) cursor.next());
		}
		if (indent)
			out.appendChar('\n').appendRepeated(' ', 2 * depth);
		out.appendText("</").appendText(name).appendChar('>');
	}
}
