/*
 * Exposes the element that serves as an object's key.
 */
package util.xml;

/**
 * Something identified by an XML element, its key.
 */
public interface XmlSource {
	XmlElement getKey();
}
