/*
 * Placeholder XML session for unknown session types. It ignores every message and starts shutting
 * down with code 40104 as soon as it is constructed.
 */
package platform.java.session;

import app.net.SyncComponent;
import app.net.session.XmlSession;
import util.xml.XmlElement;

public final class NullSession extends XmlSession {
    final DalvikHost host;

    @Override
    protected final void handleMessage(XmlElement node) {
    }

    public NullSession(DalvikHost host, SyncComponent controlThread) {
        super(controlThread);
        this.host = host;
        shutdown(40104);
    }

}
