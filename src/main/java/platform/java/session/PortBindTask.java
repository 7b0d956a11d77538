/*
 * Runs when the service's loopback Connector completes, and does nothing if the service has
 * already stopped. If the connector has not finished, the service takes over its status and the
 * bind failure is reported. Otherwise it installs a ClientSocketHandler on the bound endpoint and
 * adds the endpoint's writer as a child runnable. It then launches the client executable in the
 * data directory with the bound port as an argument, registering the process as a resource so the
 * service's completion waits for it.
 */
package platform.java.session;

import app.buffer.ChildProcess;
import app.buffer.Runnables;
import app.net.Endpoint;

import java.io.File;
import java.io.IOException;

public final class PortBindTask implements Runnable {
    final DalvikService session;

    @Override
    public final void run() {
        if (!this.session.isStopped()) {
            if (!DalvikService.getConnector(this.session).isFinished()) {
                DalvikService.attachSocket(this.session, DalvikService.getConnector(this.session), "Dalvik XML port binder");
                DalvikService.getReporter(this.session).report("VexaClient", "Couldn't find a port to bind to");
                return;
            }
            // Once the connector has finished, its connection is used as an Endpoint.
            Endpoint connection = (Endpoint) DalvikService.getConnector(this.session).connection;
            connection.setHandler(new ClientSocketHandler(this));
            this.session.addChildRunnable(Runnables.wrapWriter(connection));
            // Launch the native client, telling it the port to connect back to
            String[] cmd = {"./VexaClient", "-dalvikport:" + connection.protocol().getAddress().port};
            try {
                // A null environment makes the process inherit this one. The working directory is
                // the data directory, so "./" resolves against it.
                Process process = Runtime.getRuntime().exec(cmd, null, new File(DalvikService.getDataDir(this.session)));
                ChildProcess childProc = new ChildProcess(this.session.component, process);
                DalvikService.addResource(this.session, childProc);
            } catch (IOException e) {
                // If the launch fails, the service is shut down first and the reason is reported
                // afterwards.
                DalvikService.failWithError(this.session);
                DalvikService.getReporter(this.session).report("VexaClient", "Error starting vexa client: " + e.getMessage());
            }
        }
    }

    static DalvikService getSession(PortBindTask portBindTask) {
        return portBindTask.session;
    }

    PortBindTask(DalvikService session) {
        this.session = session;
    }

}
