/*
 * Handles each connection accepted on the service's bound endpoint. A null channel is reported and
 * dropped. Otherwise the handler builds a DalvikHost on the service's component from the service's
 * network monitor, port listener, listeners and reporter, adds the host as a child of the service,
 * and starts it.
 */
package platform.java.session;

import app.buffer.OctoBuffer;
import app.net.DuplexChannel;
import app.net.ResultHandler;

public final class ClientSocketHandler implements ResultHandler {
    final PortBindTask bindTask;

    @Override
    public final void onReceive(OctoBuffer data, DuplexChannel conn) {
        if (conn == null) {
            DalvikService.getReporter(PortBindTask.getSession(this.bindTask)).report("VexaClient", "Got null socket");
            return;
        }
        DalvikHost host = new DalvikHost(PortBindTask.getSession(this.bindTask).component, conn, DalvikService.getNetworkMonitor(PortBindTask.getSession(this.bindTask)), DalvikService.getPortListener(PortBindTask.getSession(this.bindTask)), DalvikService.getListeners(PortBindTask.getSession(this.bindTask)), DalvikService.getReporter(PortBindTask.getSession(this.bindTask)));
        // The host is made a child of the service before it is started, so the service owns it
        // from its first run.
        DalvikService.dispatch(PortBindTask.getSession(this.bindTask), host);
        host.start();
    }

    ClientSocketHandler(PortBindTask bindTask) {
        this.bindTask = bindTask;
    }

}
