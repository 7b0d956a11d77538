/*
 * Lets an object produce its own element for XML output.
 */
package util.xml;

/**
 * An object that is written to XML as an element of its own.
 */
public interface XmlConvertible {
	XmlElement toElement();
}
