/*
 * Attribute access for value parsing: optional with a default, a presence test, required, and a
 * labeled handle for error locations.
 */
package util.xml;

import app.buffer.Labeled;
import app.buffer.ValueFormatException;

/**
 * A node with named attributes, as the value readers see it.
 */
public interface XmlNamed {
    String getAttribute(String name, String defaultValue);

    boolean hasAttribute(String name);

    String requireAttribute(String name) throws ValueFormatException;

    Labeled attribute(String name);
}
