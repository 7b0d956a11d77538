/*
 * Implemented by XmlChannel, XmlSession and ConnectAttempt to take incoming elements.
 */
package app.net;

import util.xml.XmlElement;

/**
 * Takes XML messages one element at a time.
 */
public interface XmlReceiver {
    void receiveXml(XmlElement message);
}
