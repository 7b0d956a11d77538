/*
 * Supplies an XML context node and a PeerHandler to callers.
 */
package app.net;

import util.xml.AbstractXmlNode;

public interface Provider {
	AbstractXmlNode getContext();

	PeerHandler getHandler();
}
