/*
 * Shared behaviour for XML tree nodes, built on four abstract accessors: node name, text, children
 * and attribute map. The lookup helpers walk the children and compare interned names by identity.
 * The require-style helpers turn a missing or ambiguous result into a ValueFormatException tied to
 * this node. Text output goes through XmlWriter in several modes. describe builds a one-line label
 * for getName and describeWith, and treats any node whose getText is non-null as a text node.
 */
package util.xml;

import app.buffer.AbstractTextBuilder;
import app.buffer.ArrayUtil;
import app.buffer.CharArrayBuilder;
import app.buffer.Labeled;
import app.buffer.NodeTransform;
import app.buffer.SourceLocation;
import app.buffer.Strings;
import app.buffer.ValueFormatException;
import app.collect.CircularArrayList;
import app.collect.Cursor;
import app.collect.IndexedSource;
import app.collect.ListInterface;
import app.collect.MapView;
import app.collect.ObjectCollection;
import app.collect.Ordering;
import app.collect.Orderings;
import app.collect.PeekableCursor;

public abstract class AbstractXmlNode
		implements XmlNamed, Labeled, NodeTransform {
	public static final Ordering defaultFormat = new DefaultFormat();

	/**
	 * Passing null as the default makes absence detectable, so any attribute that getAttribute
	 * finds is returned unchanged.
	 */
	public final String requireAttribute(String name)
			throws ValueFormatException {
		String output = getAttribute(name, null);

		if (output == null)
			throw new ValueFormatException(this,
					"A '" + name + "' attribute is required here");
		return output;
	}

	/**
	 * Throws rather than returning null when the child is missing.
	 */
	public final AbstractXmlNode getChild(String name)
			throws ValueFormatException {
		AbstractXmlNode output = findChild(name);

		if (output == null)
			throw new ValueFormatException(this,
					"A <" + name + "> child is required here");
		return output;
	}

	public final String getName() {
		return describe(null);
	}

	/**
	 * A text node is shown as its quoted text; an element as a start tag, self-closed when it has
	 * no children. Attributes, sorted by name, are listed only when there is no descriptor or the
	 * descriptor is UNSPECIFIED_SOURCE. For example, a childless <item b="2" a="1"> parsed from a
	 * file gives "<item/> at " plus its location, while one built without a location gives <item
	 * a=.. b=../>, with values written by AttributeWriter.
	 */
	private String describe(String attribute) {
		SourceLocation descriptor = getDescriptor();
		CharArrayBuilder builder = new CharArrayBuilder();
		String text = getText();

		if (text == null) {
			boolean addAttributes = descriptor == null || descriptor == XmlParser.UNSPECIFIED_SOURCE;

			builder.appendChar('<').appendText(getNodeName());

			if (addAttributes) {
				MapView attributes = attributeMap();
				String[] attributeNames = new String[attributes.size()];

				attributes.copyInto(attributeNames);
				ArrayUtil.sortArray(Orderings.NAMES, attributeNames);
				for (int i = 0; i < attributeNames.length; i++) {
					builder.appendChar(' ');
					builder.appendText(attributeNames[i]);
					builder.appendChar('=');
					AttributeWriter.write(builder, ((String) attributes.get(attributeNames[i])),
							false, null);
				}
			}
			if (getChildren().isEmpty())
				builder.appendChar('/');
			builder.appendChar('>');
		} else
			builder.appendText(Strings.quoteString(text));
		// describeWith adds the attribute clause, e.g. "<item/> attribute 'id'" before any
		// location.
		if (attribute != null) {
			builder.appendText(" attribute '");
			builder.appendText(attribute);
			builder.pushChar('\'');
		}
		if (descriptor != null)
			builder.appendText(" at ").append(descriptor);
		return builder.toString();
	}

	public final ListInterface elementsNamed(String name) {
		ListInterface output;

		// A null name returns a copy of every child, not a filtered list.
		if (name == null)
			output = new CircularArrayList(getChildren());
		else {
			// Children are compared by identity, so a match needs getNodeName to return an
			// interned string, as XmlElement's constructor ensures.
			name = name.intern();

			Cursor iterator = getChildren().iterator();

			output = new CircularArrayList(4, (byte) 0);
			while (iterator.hasNext()) {
				AbstractXmlNode node = (AbstractXmlNode) iterator.next();

				if (node.getNodeName() == name)
					output.add(node);
			}
		}
		return output;
	}

	public final String toString() {
		CharArrayBuilder builder = new CharArrayBuilder();

		transform(builder);
		builder.trimWhitespace(0);
		return builder.toString();
	}

	/**
	 * Returns the first child whose name matches, or null when the name is null or no child
	 * matches.
	 */
	public final AbstractXmlNode findChild(String name) {
		AbstractXmlNode output;

		if (name == null)
			output = null;
		else {
			name = name.intern();

			Cursor iterator = getChildren().iterator();

			do {
				if (!iterator.hasNext())
					return null;
				output = (AbstractXmlNode) iterator.next();
			} while (output.getNodeName() != name);
		}
		return output;
	}

	public final String toXmlString() {
		CharArrayBuilder builder = new CharArrayBuilder();
		XmlWriter writer = new XmlWriter(builder, 195);

		writer.write(0, this);
		return builder.toString();
	}

	public PeekableCursor attributeIterator() {
		return attributeMap().mapIterator();
	}

	public final int childCount() {
		return getChildren().size();
	}

	public final String toSingleLineString() {
		return toFormattedString(16);
	}

	/**
	 * Zero matches give null rather than an error; only two or more matches throw.
	 */
	public final AbstractXmlNode requireSingleChild(String name)
			throws ValueFormatException {
		ObjectCollection nodes = elementsNamed(name);
		AbstractXmlNode node;

		if (nodes.size() == 0)
			node = null;
		else if (nodes.size() > 1)
			throw new ValueFormatException(this,
					"This element should have at most one child with name " + name);
		else
			node = (AbstractXmlNode) nodes.first();
		return node;
	}

	public final void requireName(String name)
			throws ValueFormatException {
		if ((name != getNodeName()) && (!name.equals(getNodeName())))
			throw new ValueFormatException(this, "This should be a <" + name + "> node");
	}

	public final String toFormattedString(int mode) {
		CharArrayBuilder builder = new CharArrayBuilder();
		XmlWriter writer = new XmlWriter(builder, mode);

		writer.write(0, this);
		builder.trimWhitespace(0);
		return builder.toString();
	}

	public final AbstractTextBuilder transform(AbstractTextBuilder builder) {
		new XmlWriter(builder).write(0, this);
		return builder;
	}

	public final AbstractXmlNode singleChild()
			throws ValueFormatException {
		if (getChildren().size() != 1)
			throw new ValueFormatException(this, "This element should have exactly one child");
		return (AbstractXmlNode) getChildren().first();
	}

	static String describeWith(AbstractXmlNode node, String attribute) {
		return node.describe(attribute);
	}

	/**
	 * A null name labels the node itself; otherwise an AttributeView labels the named attribute of
	 * this node.
	 */
	public final Labeled attribute(String name) {
		return name == null ? this : new AttributeView(this, name);
	}

	public Cursor childIterator() {
		return getChildren().iterator();
	}

	public abstract String getNodeName();

	/**
	 * A non-null result marks a text node, which describe shows as quoted text instead of a tag.
	 */
	public abstract String getText();

	public abstract IndexedSource getChildren();

	public abstract MapView attributeMap();
}
