/*
 * Receives the port the client reports and stores it on the DalvikService. It then runs the
 * service's onReady callback, so the port is set before onReady runs.
 */
package platform.java.session;

import app.net.PortListener;

public final class ClientPortListener implements PortListener {
    final DalvikService session;

    @Override
    public final void onPort(int newPort) {
        DalvikService.setPort(this.session, newPort);
        DalvikService.getOnReady(this.session).run();
    }

    ClientPortListener(DalvikService session) {
        this.session = session;
    }

}
