/*
 * Service that launches a native client process and communicates with it. On start it requires an
 * AllFilesCopied marker in the data directory, and shuts down with 40039 if the marker is missing.
 * With the marker present, it starts a loopback Connector and registers PortBindTask to run when
 * that connector completes. PortBindTask then accepts client connections and launches the process.
 * The static package accessors let PortBindTask, ClientSocketHandler and ClientPortListener read
 * and change the private state. The port the client reports is stored through setPort and returned
 * by getPort.
 */
package platform.java.session;

import app.buffer.OneShotListener;
import app.net.Connector;
import app.net.IpAddress;
import app.net.ManagedComponent;
import app.net.PortListener;
import app.net.PrioritizedItem;
import app.net.Scheduler;
import app.net.SequenceGenerator;
import app.net.SyncComponent;
import app.net.TaskStatus;
import platform.java.diag.ErrorReporter;

import java.io.File;

public final class DalvikService extends ManagedComponent implements DalvikSession {
    /**
     * Created once per service, so every registration uses the same PortBindTask.
     */
    private final Runnable bindTask = new PortBindTask(this);
    private Connector connector;
    private OneShotListener listeners;
    private final PortListener portListener = new ClientPortListener(this);
    private ErrorReporter reporter;
    private NetworkMonitor networkMonitor;
    private final String dataDir;
    /**
     * Stays zero until ClientPortListener stores the port the client reports.
     */
    private int port;
    /**
     * Run by ClientPortListener each time a port arrives, right after the port is stored.
     */
    private Runnable onReady;

    @Override
    protected final void onStart() {
        // The marker is checked before any Connector is created. If the check fails, getConnector
        // keeps returning null.
        if (!new File(new File(this.dataDir), "AllFilesCopied").exists()) {
            shutdown(40039);
            return;
        }
        this.connector = new Connector(this.component.sockets(), IpAddress.LOOPBACK_V4, new SequenceGenerator());
        addChild(this.connector);
        this.connector.start();
        // The bind task is registered only after the connector has been added as a child and
        // started.
        this.connector.addStartRunnable(this.bindTask);
    }

    public DalvikService(SyncComponent controlThread, String dataDir, Runnable onReady, NetworkMonitor networkMonitor, ErrorReporter reporter) {
        super(controlThread);
        this.dataDir = dataDir;
        this.onReady = onReady;
        this.networkMonitor = networkMonitor;
        this.listeners = new OneShotListener();
        this.reporter = reporter;
    }

    static ErrorReporter getReporter(DalvikService session) {
        return session.reporter;
    }

    static boolean attachSocket(DalvikService session, TaskStatus socket, String reason) {
        return session.takeOverStatus(socket, reason);
    }

    @Override
    public final void onFinished(Runnable listener) {
        // A listener passed here runs when the service itself completes.
        addStartRunnable(listener);
    }

    static PortListener getPortListener(DalvikService session) {
        return session.portListener;
    }

    @Override
    public final void shutdown(String reason) {
        // The shutdown is not done on the caller's thread; it is scheduled on the component as a
        // ServiceShutdownTask.
        this.component.scheduleMT(new ServiceShutdownTask(this, reason));
    }

    static Runnable resolveTask(DalvikService session, PrioritizedItem item) {
        return session.taskFor(item);
    }

    static Runnable getOnReady(DalvikService session) {
        return session.onReady;
    }

    // Runs the task after a 10 second delay unless the service has already stopped
    static void scheduleAfterTimeout(DalvikService session, Runnable task) {
        // A stopped service neither tracks nor schedules the task. Otherwise the task is kept in
        // pendingTasks and scheduled on the component after 10000 ms.
        if (!session.isStopped()) {
            session.pendingTasks.add(task);
            session.component.scheduleAfter(10000L, task);
        }
    }

    static String getDataDir(DalvikService session) {
        return session.dataDir;
    }

    static OneShotListener getListeners(DalvikService session) {
        return session.listeners;
    }

    static boolean dispatch(DalvikService session, Scheduler task) {
        return session.addChild(task);
    }

    static void setPort(DalvikService session, int newPort) {
        session.port = newPort;
    }

    /**
     * addResource registers a resource, whereas dispatch adds a child. The service also completes
     * only after its resources have, so an engine process is given its time to exit.
     */
    static boolean addResource(final DalvikService session, final Scheduler controller) {
        // preventShutdown holds back the service's completion for this controller. The hold is
        // released by a runnable on the controller that calls allowShutdown when the controller
        // completes.
        if (session.preventShutdown(controller)) {
            controller.addStartRunnable(new Runnable() {
                @Override
                public void run() {
                    session.allowShutdown(controller);
                }
            });
        }
        return session.addAndAttach(controller);
    }

    static Connector getConnector(DalvikService session) {
        return session.connector;
    }

    static NetworkMonitor getNetworkMonitor(DalvikService session) {
        return session.networkMonitor;
    }

    @Override
    public final int getPort() {
        return this.port;
    }

    static boolean failWithError(DalvikService session) {
        // Used when the client process cannot be launched, and shuts down with code 40099.
        return session.shutdown(40099);
    }
}
