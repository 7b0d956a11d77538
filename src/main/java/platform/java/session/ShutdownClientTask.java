/*
 * Runnable that sends the client an element "e" whose cmd is shutdownclient. DalvikClientSession
 * registers it with the host's listeners when the session is constructed.
 */
package platform.java.session;

import util.xml.XmlElement;

public final class ShutdownClientTask implements Runnable {
    final DalvikClientSession client;

    @Override
    public final void run() {
        XmlElement xml = new XmlElement("e").setAttribute("cmd", "shutdownclient");
        this.client.send(xml);
    }

    ShutdownClientTask(DalvikClientSession client) {
        this.client = client;
    }

}
