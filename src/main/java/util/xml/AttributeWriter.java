/*
 * Static output helpers: write escapes one string into a builder as an attribute value or as
 * element text, and writeItems turns a collection of XmlConvertible objects into a list of their
 * elements.
 */
package util.xml;

import app.buffer.AbstractTextBuilder;
import app.collect.CircularArrayList;
import app.collect.Cursor;
import app.collect.ListInterface;
import app.collect.ObjectCollection;

/**
 * Writes attribute values and text with XML escapes, so that XmlParser reads back the same string.
 */
public final class AttributeWriter {
	/**
	 * Writes value as a quoted attribute value, or as element text when text is set. Tabs and line
	 * breaks in attribute values (which the parser would turn into spaces), other control chars,
	 * U+FFFE/U+FFFF and the chars in escapeAlso (may be null) become character references.
	 */
	public static void write(AbstractTextBuilder out, String value, boolean text,
			String escapeAlso) {
		// Only attribute mode adds the quotes, which is why only that mode escapes a double quote.
		if (!text)
			out.appendChar('"');
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);

			// Example: a tab gives "&#9;" in an attribute but stays a tab in text, while "<" gives
			// "&lt;" in both modes.
			if (ch == '&')
				out.appendText("&amp;");
			else if (ch == '<')
				out.appendText("&lt;");
			else if (ch == '>')
				out.appendText("&gt;");
			else if (ch == '"' && !text)
				out.appendText("&quot;");
			else if (ch < ' ' && !(text && (ch == '\n' || ch == '\t')) || ch >= '\ufffe'
					|| escapeAlso != null && escapeAlso.indexOf(ch) >= 0)
				out.appendText("&#").appendInt(ch).appendChar(';');
			else
				out.appendChar(ch);
		}
		if (!text)
			out.appendChar('"');
	}

	/**
	 * Gives the elements of the items, each an XmlConvertible, in the items' order.
	 */
	public static ListInterface writeItems(ObjectCollection items) {
		// Each item must be an XmlConvertible, or the cast throws ClassCastException; an empty
		// collection gives an empty list.
		CircularArrayList elements = new CircularArrayList();
		for (Cursor c = items.iterator(); c.hasNext();)
			elements.add(((XmlConvertible) c.next()).toElement());
		return elements;
	}

	private AttributeWriter() {
	}
}
