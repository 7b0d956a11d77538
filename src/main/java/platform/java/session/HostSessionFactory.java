/*
 * Session factory that DalvikHost installs. The type "dalvik" yields a DalvikClientSession on the
 * host's component, using the host's listeners. Any other type is reported and yields a
 * NullSession, which starts shutting down as soon as it is built. A null type throws from equals.
 */
package platform.java.session;

import app.net.session.Session;
import app.net.session.SessionFactory;
import app.net.session.XmlSession;

public final class HostSessionFactory implements SessionFactory {
    final DalvikHost owner;

    @Override
    public final Session createSession(String sessionType) {
        XmlSession session;
        if (sessionType.equals("dalvik")) {
            session = new DalvikClientSession(this.owner, this.owner.component, DalvikHost.listenersOf(this.owner));
        } else {
            DalvikHost.reporterOf(this.owner).report("dalviksc", "Client is trying to open unknown session type: " + sessionType);
            session = new NullSession(this.owner, this.owner.component);
        }
        return session;
    }

    HostSessionFactory(DalvikHost owner) {
        this.owner = owner;
    }

}
