/*
 * Drives the connection to a client: launching it, opening a TCP connection, handling the
 * handshake reply and retrying on failure. startSystem launches through the ConnectHandler only
 * when no launch, connection attempt or working session is under way; connectTo opens a socket and
 * hands it to a ConnectAttempt; onHandshakeReply either builds the SessionFactory and gives it to
 * the StreamManager or stops with a problem. reconnect and relaunch share two counters that bound
 * the retries, and bumpProgress and endProgress report a value from 0 to 1000 to the status
 * listener. The launching and connecting flags keep attempts from overlapping and can be cleared
 * through the static helpers.
 */
package app.stream;

import app.buffer.ValueFormatException;
import app.net.IpEndpoint;
import app.net.IpAddress;
import app.net.Protocol;
import app.net.ProxyDescriptor;
import app.net.StandardShutdown;
import app.net.SocketContext;
import app.net.SyncComponent;
import app.net.TcpAddress;
import app.net.Scheduler;
import app.session.HandshakeBase;
import app.session.SessionFactory;
import app.problem.Problem;
import app.problem.ProblemFactory;
import app.stream.listeners.ConnectHandler;
import app.StatusListener;
import app.collect.Cursor;
import util.xml.AbstractXmlNode;
import util.xml.XmlElement;

public final class OctoConnection extends StandardShutdown {
    
    protected StatusListener connectListener;
    
    final StreamManager manager;
    
    /**
     * Counts relaunches; nothing in this class resets it.
     */
    int relaunchCount = 0;
    
    /**
     * Reconnects since the last relaunch; relaunch sets it back to 0.
     */
    int reconnectCount = 0;
    
    private boolean launching = false;
    
    private boolean connecting = false;
    
    private SessionFactory sessionFactory = null;
    
    private HandshakeBase handshakeHandler = null;
    
    boolean denied = false;
    
    /**
     * Moves in steps of 10 up to 1000; endProgress treats both 0 and 1000 as not in progress.
     */
    private int progressValue = 0;
    
    private ConnectHandler connector;
    
    static boolean handshakeWith(OctoConnection conn, Scheduler handshake) {
        return conn.addChild(handshake);
    }
    
    public OctoConnection(SyncComponent component, ConnectHandler connector, StreamManager manager) {
        super(component);
        this.connector = connector;
        this.manager = manager;
    }
    
    static void onHandshakeReply(OctoConnection conn, XmlElement response) {
        // Progress is closed before any branch, whether the reply accepts, denies or is
        // unexpected.
        conn.endProgress();
        if (response.name.equals("octoshape-accept")) {
            conn.sessionFactory = new SessionFactory(conn.component);
            conn.sessionFactory.handshake = conn.handshakeHandler;
            // The handshake and the factory reference each other, and both links are set before
            // start is called.
            conn.handshakeHandler.session = conn.sessionFactory;
            conn.sessionFactory.start();
            conn.connecting = false;
            String authId = response.getAttribute("authid", null);
            StreamManager manager = conn.manager;
            SessionFactory factory = conn.sessionFactory;
            StreamManager.log("Setting session factory. ", 15, manager.systemId);
            // Only after the factory is started is it published to the manager along with the
            // authid attribute, and then openSessions runs.
            manager.connection = factory;
            manager.authId = authId;
            manager.openSessions();
        } else if (response.name.equals("octoshape-deny")) {
            // A deny with a problem child stops with that problem; without one it stops with a
            // retryable error.
            conn.denied = true;
            // Child names are compared by reference, so a match needs getNodeName to return the
            // interned string.
            String tag = "problem".intern();
            boolean found = false;
            Cursor entryCursor = response.getChildren().iterator();
            while (entryCursor.hasNext()) {
                AbstractXmlNode attribute = (AbstractXmlNode) entryCursor.next();
                if (attribute.getNodeName() == tag) {
                    found = true;
                    break;
                }
            }
            if (found) {
                conn.stopExplicit(Problem.fromElement(response, false));
            } else {
                conn.stopExplicit(ProblemFactory.retryableError());
            }
        } else {
            conn.stopExplicit(ProblemFactory.protocolErrorAlt("Expected handshake reply but got: " + response.toXmlString()));
        }
    }
    
    private void bumpProgress() {
        // Without a listener nothing is counted, so progressValue stays 0.
        if (connectListener == null)
            return;
        // Wraps past full: at 990 the next call shows 1000, and the call after that resets to 0
        // and shows 10.
        if (progressValue == 1000)
            progressValue = 0;
        progressValue += 10;
        StreamManager.log("progress " + progressValue, 15, "scon");
        connectListener.onStatus(progressValue);
    }
    
    static void resetLaunching(OctoConnection conn) {
        conn.launching = false;
    }
    
    static SessionFactory getSessionFactory(OctoConnection conn) {
        return conn.sessionFactory;
    }
    
    static boolean startSystemOf(OctoConnection conn) {
        return conn.startSystem();
    }
    
    final boolean startSystem() {
        StreamManager.log("OctoSystem: setting up octoshape system.", 15, "scon");
        // A launch in progress, an attempt in progress or a working connection each block a new
        // launch, and false is returned.
        if (launching) {
            StreamManager.log("The launcher is currently launching.", 15, "scon");
            return false;
        } else if (connecting) {
            StreamManager.log("We are currently trying to make a connection to the client.", 15, "scon");
            return false;
        } else if (isConnected()) {
            StreamManager.log("We have a working connection already.", 15, "scon");
            return false;
        } else {
            // In this class launching is cleared only by resetLaunching.
            launching = true;
            connector.launch(new LaunchTask(this));
            return true;
        }
    }
    
    /**
     * reconnectCount is reset so the relaunched attempt gets 3 fresh reconnects. relaunchCount is
     * not reset here.
     */
    private void relaunch() {
        if (isStopped())
            return;
        bumpProgress();
        reconnectCount = 0;
        // Calls with relaunchCount 0, 1 and 2 schedule a RelaunchAfterWait 1000 ms later; the
        // fourth call stops the connection with an I/O connect error.
        if (relaunchCount < 3) {
            relaunchCount++;
            StreamManager.log("Trying to re-launsh and connect in 1000 millis.", 15, "scon");
            component.scheduleAfter(1000L, new RelaunchAfterWait(this));
        } else {
            endProgress();
            connecting = false;
            stopExplicit(ProblemFactory.ioConnectError("Socket connection shut down and could not be re-established."));
        }
    }
    
    static void reconnect(OctoConnection conn, String host, int port) {
        if (conn.isStopped())
            return;
        conn.bumpProgress();
        // Calls with reconnectCount 0, 1 and 2 schedule a ReconnectTask 1000 ms later; the fourth
        // call in a row hands over to relaunch.
        if (conn.reconnectCount < 3) {
            conn.reconnectCount++;
            StreamManager.log("Trying to re-connect in 1000 millis.", 15, "scon");
            conn.component.scheduleAfter(1000L, new ReconnectTask(conn, host, port));
        } else {
            conn.relaunch();
        }
    }
    
    static void setHandshake(OctoConnection conn, HandshakeBase handshake) {
        conn.handshakeHandler = handshake;
    }
    
    /**
     * Ends progress at 1000 only when it stopped partway, that is, neither 0 nor 1000.
     */
    private void endProgress() {
        if (connectListener != null && progressValue != 0 && progressValue != 1000) {
            StreamManager.log("ending progress.", 15, "scon");
            progressValue = 1000;
            connectListener.onStatus(progressValue);
        }
    }
    
    private boolean isConnected() {
        return sessionFactory != null && sessionFactory.isConnected();
    }
    
    static void clearConnecting(OctoConnection conn) {
        conn.connecting = false;
    }
    
    static void connectTo(OctoConnection conn, String host, int port) {
        // Three guards keep a second connection from starting: a working session, a handshake
        // already started, or an attempt already in progress.
        if (conn.isConnected()) {
            StreamManager.log("We already have a working connection.", 15, "scon");
            return;
        }
        if (conn.handshakeHandler != null && conn.handshakeHandler.isStarted()) {
            StreamManager.log("We are already waiting for the handshake reply.", 15, "scon");
            return;
        }
        if (conn.connecting) {
            StreamManager.log("We are already in the process of making connection.", 15, "scon");
            return;
        }
        conn.bumpProgress();
        StreamManager.log("Making new connection.", 15, "scon");
        StreamManager.log("Tries to connect to " + host + ":" + port, 15, "scon");
        // Set before parsing so the guards above turn away overlapping calls from here on.
        conn.connecting = true;
        IpAddress address;
        try {
            address = new IpAddress(host);
        } catch (ValueFormatException parseException) {
            conn.stopExplicit(ProblemFactory.parseConnectError("unparsable address was '" + host + "' (" + parseException + ")"));
            return;
        }
        // The target is a TCP endpoint, and the connection goes through a handler the
        // ProxyDescriptor builds for it.
        Protocol target = new TcpAddress(new IpEndpoint(address, port));
        SocketContext sockets = conn.component.sockets();
        app.net.ConnectAttempt attempt = target.createConnection(
                sockets,
                new ProxyDescriptor(sockets.system)
                        .createHandler(target),
                null
        );
        // The app.stream ConnectAttempt, distinct from the network one, is registered on the
        // network attempt through addStartRunnable and carries host and port.
        attempt.addStartRunnable(new ConnectAttempt(conn, attempt, host, port));
    }
    
    static  HandshakeBase getHandshake(OctoConnection conn) {
        return conn.handshakeHandler;
    }
    
    static void bumpProgressOf(OctoConnection conn) {
        conn.bumpProgress();
    }
    
    static void relaunchOf(OctoConnection conn) {
        conn.relaunch();
    }
}
