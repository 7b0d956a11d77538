/*
 * Single method that turns an object into its XML element.
 */
package util.xml;

/**
 * An object that can write itself as an XML element.
 */
public interface XmlSerializable {
    XmlElement toXml();
}
