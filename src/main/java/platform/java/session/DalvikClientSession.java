/*
 * XML session for the client on the far side of a DalvikHost connection. The only command it
 * handles is open. For open, it reads osaport and hands it to the host's port listener, then reads
 * the sendnwevents flag. When that flag is set and a network monitor exists, the session
 * subscribes to network changes and sends the current status at once. Later changes arrive through
 * onNetworkStatus and are scheduled on the component thread. Construction registers a
 * ShutdownClientTask with the host's listeners.
 */
package platform.java.session;

import app.buffer.OneShotListener;
import app.buffer.ValueFormatException;
import app.buffer.ValueParser;
import app.net.SyncComponent;
import app.net.session.SessionListener;
import app.net.session.XmlSession;
import util.xml.XmlElement;

public final class DalvikClientSession extends XmlSession implements SessionListener, NetworkStatusListener {
    final DalvikHost host;

    @Override
    protected final void handleMessage(XmlElement node) {
        // A missing cmd attribute gives an empty string, which is reported as an unknown command.
        String cmd = node.getAttribute("cmd", "");
        if ("open".equals(cmd)) {
            try {
                // The port is handed over before sendnwevents is parsed. If the flag then fails to
                // parse, the port has already been delivered and onReady has already run through
                // ClientPortListener.
                this.host.portListener.onPort(ValueParser.getInt(node, "osaport"));
                this.host.sendNetworkEvents = ValueParser.getBooleanOrFail(node, "sendnwevents", false);
            } catch (ValueFormatException e) {
                this.host.reporter.report("dalviksc", "Error parsing open msg: " + node);
                return;
            }
            // Without the flag or a monitor, open ends here and no status is ever sent.
            if (this.host.sendNetworkEvents && this.host.networkMonitor != null) {
                // The listener is registered before the current status is sent.
                this.host.networkMonitor.setListener(this);
                send(buildStatusMessage(this.host.networkMonitor.getStatus()));
                return;
            }
            return;
        }
        this.host.reporter.report("dalviksc", "Received unknown cmd: " + cmd);
    }

    public DalvikClientSession(DalvikHost host, SyncComponent controlThread, OneShotListener listeners) {
        super(controlThread);
        this.host = host;
        listeners.addAction(new ShutdownClientTask(this));
    }

    @Override
    public final void onNetworkStatus(NetworkStatus networkStatus) {
        // Changes that arrive after the session has stopped are dropped instead of scheduled.
        if (!isStopped()) {
            this.component.scheduleMT(new NetworkStatusTask(this, networkStatus));
        }
    }

    /**
     * Builds an element named "e" with cmd set to nwstatus, plus the state, detailedstate, type
     * and subtype values copied from the status.
     */
    protected static XmlElement buildStatusMessage(NetworkStatus networkStatus) {
        XmlElement msg = new XmlElement("e");
        msg.setAttribute("cmd", "nwstatus");
        msg.setAttribute("state", networkStatus.state);
        msg.setAttribute("detailedstate", networkStatus.detailedState);
        msg.setAttribute("type", networkStatus.type);
        msg.setAttribute("subtype", networkStatus.subtype);
        return msg;
    }
}
