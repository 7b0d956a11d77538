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

/**
 * Serves one native-client connection, with a reactor and an interpreter linked to each other over
 * the socket. The socket is owned as a resource.
 */
public final class DalvikHost extends ManagedComponent {
    /**
     * Set by the client's open command, and only read there.
     */
    boolean sendNetworkEvents = false;
    NetworkMonitor handler;
    PortListener listener;
    private DuplexChannel socket;
    private OneShotListener listeners;
    ErrorReporter provider;

    @Override
    public final void onStart() {
        Reactor reactor = new Reactor(this.component);
        // Both are added as children and linked to each other before either is started.
        addChild(reactor);
        Interpreter interpreter = new Interpreter(this.component, new OctoBuffer(), this.socket, "dalviksc");
        addChild(interpreter);
        reactor.peer = interpreter;
        interpreter.reactor = reactor;
        reactor.start();
        interpreter.start();
        // When the socket finishes, the reactor is stopped and then closed.
        this.socket.addFinishListener(new PeerStartTask(this, reactor));
        reactor.sessionFactory = new HostSessionFactory(this);
    }

    public DalvikHost(SyncComponent controlThread, DuplexChannel socket2, NetworkMonitor handler2, PortListener listener2, OneShotListener listeners2, ErrorReporter provider2) {
        super(controlThread);
        this.handler = handler2;
        this.listener = listener2;
        this.socket = socket2;
        this.listeners = listeners2;
        this.provider = provider2;
        socket2.addFinishListener(taskFor(StopCause.STOP_CALLED));
    }

    static OneShotListener listenersOf(DalvikHost session) {
        return session.listeners;
    }

    static ErrorReporter providerOf(DalvikHost session) {
        return session.provider;
    }
}
