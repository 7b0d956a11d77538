/*
 * A single method; implementations must check node for null before reading it.
 */
package app.stream.api;

import util.xml.AbstractXmlNode;

/**
 * Told of each stream signal the engine sends while a stream plays: its type and its data node
 * (null when it has none).
 */
public interface StreamSignalListener {
    void streamSignal(String type, AbstractXmlNode node);
}
