/*
 * Runs both ends of a session connection on one worker, over a loopback TCP pair. The accepted
 * socket gets an Interpreter whose Reactor builds Echo sessions, and the connecting socket gets a
 * HandshakeBase that starts an app.session.SessionFactory as the player once it is answered. The
 * server's events go to srv and the player's to got, and each test reads them in order with
 * expect. connect runs before every test and consumes the two handshake events, keeping them in
 * request and reply; end stops the worker after each test.
 */
package app.net.session;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import app.buffer.OctoBuffer;
import app.net.*;
import app.problem.Problem;
import app.session.HandshakeBase;
import java.util.concurrent.*;
import java.util.function.Consumer;
import org.junit.*;
import platform.java.session.NullSession;
import util.xml.*;

public class SessionTest {
    /**
     * srv holds what the server end records and got holds what the player end and the setup
     * record; both are read with a 5-second limit.
     */
    private final BlockingQueue<String> srv = new LinkedBlockingQueue<>(), got = new LinkedBlockingQueue<>();
    private final SyncComponent thread = SyncComponent.create(null, "sessiontest", 5);
    Interpreter server;
    HandshakeBase handshake;
    app.session.SessionFactory player;
    DuplexChannel playerSocket;
    String request, reply;

    /** Reports each message; echoes those with an echo attribute; "stop" stops it. */
    private final class Echo extends XmlSession {
        Echo() {
            super(thread);
            // The tests expect this "stopped" once the session has ended, whether by a stop
            // message, a stop from the peer or the socket closing.
            addStartRunnable(() -> srv.add("stopped"));
        }

        @Override
        protected void handleMessage(XmlElement m) {
            // A message without cmd is recorded as an empty string.
            srv.add(m.getAttribute("cmd", ""));
            if (m.hasAttribute("echo"))
                send(m);
            // A "stop" message is recorded, echoed if it asks for that, and then finishes the
            // session.
            if (m.getAttribute("cmd", "").equals("stop"))
                finish();
        }
    }

    @Before
    public void connect() throws Exception {
        // Attached before pair, because pair posts its jobs to this worker.
        thread.attach(new ManagedComponent(thread) {});
        pair((data, socket) -> {
            Reactor reactor = new Reactor(thread);
            server = new Interpreter(thread, new OctoBuffer(), socket, "srv") {
                @Override
                protected void deliver(int id, XmlElement m) {
                    // Id 0 carries the handshake. The server records the element's name and
                    // answers "ok" with authid a1 instead of passing it on; every other id goes to
                    // normal delivery.
                    if (id != 0)
                        super.deliver(id, m);
                    else {
                        srv.add(m.name);
                        send(0, new XmlElement("ok").setAttribute("authid", "a1"));
                    }
                }
            };
            // The Reactor and the Interpreter must point at each other before start.
            reactor.peer = server;
            server.reactor = reactor;
            // Unknown types get a NullSession whose id is recorded, as in "null 40104".
            reactor.sessionFactory = type -> {
                if (type.equals("echo"))
                    return new Echo();
                NullSession n = new NullSession(null, thread);
                srv.add("null " + n.getId());
                return n;
            };
            server.start();
        }, socket -> {
            playerSocket = socket;
            // The initial buffer holds "<hello/>" and a zero byte; the server's deliver records
            // that element's name as the first srv event.
            handshake = new HandshakeBase(thread, new OctoBuffer("<hello/>".getBytes(UTF_8), (byte) 0), socket, null) {
                @Override
                public boolean onMessage(String message, AbstractXmlNode e) {
                    return true;
                }
            };
            // On the reply, records its name and authid, then builds the player, links it both
            // ways with the handshake and starts it.
            handshake.replyTo = r -> {
                got.add(r.name + " " + r.getAttribute("authid", ""));
                player = new app.session.SessionFactory(thread);
                player.handshake = handshake;
                handshake.session = player;
                player.start();
            };
            handshake.start();
        });
        // Blocks until both handshake events arrive, so each test starts with a connected player.
        request = next(srv);
        reply = next(got);
    }

    @After
    public void end() {
        thread.onStop(StopCause.STOP_CALLED);
    }

    private static String next(BlockingQueue<String> q) throws InterruptedException {
        return q.poll(5, TimeUnit.SECONDS);
    }

    private void expect(BlockingQueue<String> q, String... events) throws InterruptedException {
        for (String e : events)
            assertEquals(e, next(q));
    }

    private <T> T onWorker(Callable<T> task) throws Exception {
        FutureTask<T> f = new FutureTask<>(task);
        thread.scheduleMT(f);
        // If scheduling was refused, get times out after 5 seconds.
        return f.get(5, TimeUnit.SECONDS);
    }

    /** A loopback listener hands the accepted socket to server; the connecting one goes to client. */
    private void pair(ResultHandler server, Consumer<DuplexChannel> client) throws Exception {
        // Port 0 lets the system choose the port. "bound" confirms the listener is up before the
        // client connects to the address read back from it.
        Endpoint listener = onWorker(() -> {
            Endpoint e = new TcpAddress(new IpEndpoint(IpAddress.LOOPBACK_V4, 0)).createListener(thread.sockets());
            e.setHandler(server);
            e.execute(() -> got.add("bound"));
            return e;
        });
        assertEquals("bound", next(got));
        onWorker(() -> {
            TcpEndpoint t = ((TcpAddress) listener.protocol()).createConnection(thread.sockets(), ConnectionPlan.direct, null);
            // The client callback runs from the connection's start runnable, so it receives the
            // connected channel.
            t.addStartRunnable(() -> client.accept((DuplexChannel) t.getConnection()));
            return null;
        });
    }

    /** Opens a session of the type, sends its open message and then the given ones. */
    private XmlChannel open(String type, String... messages) throws Exception {
        return onWorker(() -> {
            // On the worker: opens a stream, hooks its receiver and stop report, then feeds it
            // messages as if the application had sent them.
            XmlChannel ch = player.openStream(type);
            ch.setReceiver(m -> got.add(m.getAttribute("cmd", "")));
            ch.addStartRunnable(() -> got.add("stopped " + ch));
            ch.receiveXml(new XmlElement("e").setAttribute("cmd", "open").setAttribute("type", type));
            for (String m : messages)
                ch.receiveXml(XmlParser.parse(m));
            return ch;
        });
    }

    @Test
    public void peerOpensSessionsThroughItsFactory() throws Exception {
        open("echo");
        open("nosuch");
        // The unknown type gets a NullSession with id 40104, and its channel, "session 3
        // (nosuch)", is stopped.
        expect(srv, "open", "null 40104");
        expect(got, "stopped session 3 (nosuch)");
    }

    @Test
    public void messagesAndStopsReachThePeer() throws Exception {
        XmlChannel a = open("echo", "<e cmd='m1' echo=''/>", "<e cmd='m2' echo=''/>");
        expect(srv, "open", "m1", "m2");
        expect(got, "m1", "m2");
        // The echo of m3 reaches the player after its stop and is dropped there.
        onWorker(() -> {
            a.receiveXml(XmlParser.parse("<e cmd='m3' echo=''/>"));
            a.stop();
            return null;
        });
        expect(got, "stopped session 1 (echo)");
        // The server sees m3 before the stop, then the session's own stop report.
        expect(srv, "m3", "stopped");
        open("echo", "<e cmd='stop'/>");
        expect(srv, "open", "stop", "stopped");
        expect(got, "stopped session 3 (echo)");
        open("echo");
        open("echo");
        expect(srv, "open", "open");
        // Closing the player's socket ends both open sessions, giving two "stopped" events on srv
        // and two channel stops on got.
        onWorker(() -> { playerSocket.close(); return null; });
        for (int i = 0; i < 2; i++) {
            assertEquals("stopped", next(srv));
            assertTrue(next(got).startsWith("stopped session"));
        }
        assertFalse(onWorker(() -> player.isConnected()));
    }

    @Test
    public void handshakeComesFirst() throws Exception {
        assertEquals("hello", request);
        assertEquals("ok a1", reply);
    }

    @Test
    public void malformedMessageStopsTheConnection() throws Exception {
        open("echo");
        expect(srv, "open");
        onWorker(() -> {
            // The unterminated attribute in this frame cannot be parsed. The server stops the
            // connection, and its source becomes a Problem.
            handshake.sendFrame(1, "<e cmd=".getBytes(UTF_8));
            return null;
        });
        expect(srv, "stopped");
        expect(got, "stopped session 1 (echo)");
        assertTrue(onWorker(() -> server.getSource() instanceof Problem && !player.isConnected()));
    }
}
