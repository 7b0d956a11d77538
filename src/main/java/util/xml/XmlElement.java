/*
 * Concrete, mutable element node whose name, attribute map and child list are public fields read
 * back by the AbstractXmlNode accessors. The constructors substitute an empty NodeList and
 * ChainedHashMap for null arguments, intern the name and keep only the location's descriptor.
 * fromNode deep-copies any node tree into XmlElement and TextNode instances, giving each copied
 * element its own attribute map.
 */
package util.xml;

import app.net.Check;
import app.buffer.CompositeLocation;
import app.buffer.Labeled;
import app.buffer.SourceLocation;
import app.collect.ChainedHashMap;
import app.collect.CircularArrayList;
import app.collect.Cursor;
import app.collect.IndexedSource;
import app.collect.ListInterface;
import app.collect.MapInterface;
import app.collect.MapView;
import app.collect.NodeList;
import app.collect.ObjectCollection;
import app.collect.PeekableCursor;

/**
 * Element node whose children list is what getChildren returns; its attributes live in the
 * attributes map.
 */
public class XmlElement
		extends AbstractXmlNode
		implements XmlNamed, Labeled {
	/**
	 * These fields are returned directly by getNodeName, getChildren and attributeMap, so changing
	 * them changes what those accessors report.
	 */
	public String name;
	public MapInterface attributes;
	public ListInterface children;
	private SourceLocation location;

	public final XmlElement setAttribute(String name, String value) {
		Check.notNull(name);
		Check.notNull(value);
		attributes.put(name, value);
		return this;
	}

	/**
	 * Interning the name lets findChild and elementsNamed match it by identity. A name starting
	 * with '<' is rejected only when the exact class is XmlElement, so subclasses may use such
	 * names.
	 */
	public XmlElement(String name, MapInterface attributes, ListInterface children,
			Labeled location) {
		this.children = children == null ? new NodeList() : children;
		this.attributes = attributes == null ? new ChainedHashMap(4, (byte) 0) : attributes;
		this.name = name.intern();
		this.location = location == null ? null : location.getDescriptor();
		if (name.startsWith("<") && getClass() == XmlElement.class)
			Check.require(false,
					"An ordinary XML node cannot have the name " + name + ":\n" + location);
	}

	/**
	 * Children are converted before their parent. When both the passed-in location and the node's
	 * own descriptor exist, the copy gets a CompositeLocation of the two; otherwise it gets
	 * whichever one is non-null. fromNode passes a null location, so each copy keeps just its own
	 * descriptor.
	 */
	private static XmlElement convert(AbstractXmlNode node, SourceLocation location,
			boolean includeLocation) {
		if (node == null)
			return null;

		ObjectCollection nodeChildren = node.getChildren();
		ListInterface children = new CircularArrayList(nodeChildren.size(), (byte) 0);
		Cursor iterator = nodeChildren.iterator();

		while (iterator.hasNext()) {
			AbstractXmlNode childNode = (AbstractXmlNode) iterator.next();

			children.add(convert(childNode, location, includeLocation));
		}

		String text = node.getText();
		SourceLocation elementLocation = includeLocation ? node.getDescriptor() : null;
		SourceLocation mergedLocation =
				location == null ? elementLocation : elementLocation == null ? location
						: new CompositeLocation(location, elementLocation);

		// A node with non-null text becomes a TextNode; attributes are copied into a new
		// ChainedHashMap, so edits to the copy leave the source map untouched.
		return text == null
				? new XmlElement(node.getNodeName(), new ChainedHashMap(node.attributeMap()),
				children, mergedLocation)
				: new TextNode(mergedLocation, text);
	}

	public final IndexedSource getChildren() {
		return children;
	}

	public final String getNodeName() {
		return name;
	}

	public XmlElement(String name, MapInterface attributes, ListInterface children) {
		this(name, attributes, children, null);
	}

	public XmlElement(String name, MapInterface attributes, SourceLocation location) {
		this(name, attributes, null, location);
	}

	public final XmlElement findChildElement(String name) {
		return (XmlElement) findChild(name);
	}

	public final SourceLocation getDescriptor() {
		return location;
	}

	public final Cursor childIterator() {
		return children.cursor();
	}

	/**
	 * Any non-null value counts here, whereas getAttribute falls back to its default when the
	 * stored value is not a String.
	 */
	public final boolean hasAttribute(String name) {
		return attributes.get(name) != null;
	}

	public final XmlElement addAttributes(MapView attributes) {
		this.attributes.putAll(attributes);
		return this;
	}

	public final String getAttribute(String name, String defaultValue) {
		Object attribute = attributes.get(name);

		return attribute instanceof String ? (String) attribute : defaultValue;
	}

	public XmlElement(String name, MapInterface attributes) {
		this(name, attributes, null, null);
	}

	public XmlElement(String name) {
		this(name, null, null, null);
	}

	public final XmlElement addChild(AbstractXmlNode node) {
		if (node == null)
			Check.fail("example.util.xml.XmlNode.java(XmlNode.java:281)");
		children.add(node);
		return this;
	}

	/**
	 * A null result marks this node as an element for describe and convert; subclasses may
	 * override it.
	 */
	public String getText() {
		return null;
	}

	public final MapView attributeMap() {
		return attributes;
	}

	public final PeekableCursor attributeIterator() {
		return attributes.mapCursor();
	}

	public static XmlElement fromNode(AbstractXmlNode node) {
		return convert(node, null, true);
	}
}
