/*
 * One accessor that returns the configuration as an AbstractXmlNode tree.
 */
package app.net;

import util.xml.AbstractXmlNode;

/**
 * Hands a listener the configuration it runs with.
 */
public interface ConfigEvent {
	AbstractXmlNode getConfig();
}
