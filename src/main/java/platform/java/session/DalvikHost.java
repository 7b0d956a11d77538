/*
 * Managed component for one accepted client connection. On start it creates a Reactor and an
 * Interpreter over the socket as children, links them to each other and starts both. It stops the
 * reactor when the socket finishes, and installs a HostSessionFactory for incoming session
 * requests. Its package-level fields give sessions access to the port listener, network monitor,
 * reporter and network-events flag.
 */
package platform.java.session;

import app.buffer.OctoBuffer;
import app.buffer.OneShotListener;
import app.net.DuplexChannel;
import app.net.ManagedComponent;
import app.net.PortListener;
import app.net.StopCause;
import app.net.SyncComponent;
import app.net.session.Interpreter;
import app.net.session.Reactor;
import platform.java.diag.ErrorReporter;

public final class DalvikHost extends ManagedComponent {
    /**
     * Stays false until a DalvikClientSession reads sendnwevents from an open message.
     */
    boolean sendNetworkEvents = false;
    NetworkMonitor networkMonitor;
    PortListener portListener;
    private DuplexChannel socket;
    private OneShotListener listeners;
    ErrorReporter reporter;

    @Override
    public final void onStart() {
        Reactor reactor = new Reactor(this.component);
        addChild(reactor);
        Interpreter interpreter = new Interpreter(this.component, new OctoBuffer(), this.socket, "dalviksc");
        addChild(interpreter);
        // The two are linked to each other before either starts, so each can reach its peer from
        // its first run.
        reactor.peer = interpreter;
        interpreter.reactor = reactor;
        reactor.start();
        interpreter.start();
        // When the socket finishes, a ReactorStopTask stops this reactor, alongside the host-level
        // stop registered in the constructor.
        this.socket.addFinishListener(new ReactorStopTask(this, reactor));
        // The session factory is installed only after the reactor and the interpreter have both
        // been started.
        reactor.sessionFactory = new HostSessionFactory(this);
    }

    public DalvikHost(SyncComponent controlThread, DuplexChannel socket, NetworkMonitor networkMonitor, PortListener portListener, OneShotListener listeners, ErrorReporter reporter) {
        super(controlThread);
        this.networkMonitor = networkMonitor;
        this.portListener = portListener;
        this.socket = socket;
        this.listeners = listeners;
        this.reporter = reporter;
        // When the socket finishes, the host itself stops with STOP_CALLED.
        socket.addFinishListener(taskFor(StopCause.STOP_CALLED));
    }

    static OneShotListener listenersOf(DalvikHost session) {
        return session.listeners;
    }

    static ErrorReporter reporterOf(DalvikHost session) {
        return session.reporter;
    }
}
