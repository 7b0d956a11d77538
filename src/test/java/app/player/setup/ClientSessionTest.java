/*
 * Tests ClientSession against engine processes and a scripted engine. StandIn starts a separate
 * Java program for each launch request and reports its port back to the LaunchTask, while
 * FakeEngine plays back a script over a loopback ServerSocket. A test builds a session with one of
 * them as its ConnectHandler and adds a player. It then waits on lines the engine prints, on
 * events and problems from the controller, or on the frames FakeEngine received. After each test,
 * the engines the StandIn started are destroyed.
 */
package app.player.setup;

import static org.junit.Assert.*;

import app.collect.ChainedHashMap;
import app.stream.LaunchTask;
import app.stream.ProblemEvent;
import app.stream.listeners.ConnectHandler;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;

public class ClientSessionTest {
    /**
     * For tests: a launcher that starts the stand-in engine (stubs/VexaClient.java) with the given
     * flags each time it is asked, and keeps the lines the engines print.
     */
    public static final class StandIn implements ConnectHandler {
        /**
         * Launcher threads add to this list while tests and stop read it, hence the copy-on-write
         * list.
         */
        public final List<Process> engines = new CopyOnWriteArrayList<>();
        /**
         * Every line each engine prints after its port line.
         */
        public final List<String> lines = new CopyOnWriteArrayList<>();
        private final String[] flags;
        /**
         * Volatile, so launcher threads see a stop made on the test thread.
         */
        private volatile boolean stopped;

        public StandIn(String... flags) {
            this.flags = flags;
        }

        /** A session with the global open attribute appname="demo", connected through this launcher. */
        public ClientSession session() {
            ChainedHashMap attrs = new ChainedHashMap();
            attrs.put("appname", "demo");
            return StreamPlayerFactory.createSession(null, null, attrs, this, false, null, "app-1");
        }

        @Override
        public void launch(LaunchTask task) {
            // Each launch gets its own thread, because run blocks reading the engine's output
            // until the engine exits; after stop, no new engine is started.
            if (!stopped)
                new Thread(() -> run(task)).start();
        }

        private void run(LaunchTask task) {
            try {
                // The java launcher runs the source file directly in single-file source mode, and
                // the flags are appended as the program's arguments.
                List<String> cmd = new ArrayList<>(Arrays.asList("java", new File("stubs/VexaClient.java").getAbsolutePath()));
                cmd.addAll(Arrays.asList(flags));
                // Engines run in target/standin, which is created if missing.
                File dir = new File("target/standin");
                dir.mkdirs();
                Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
                engines.add(p);
                // A stop that lands between the check in launch and the add above would miss this
                // process, so it is destroyed here as well.
                if (stopped)
                    p.destroy();
                BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                // The first line must read "port N", and N goes to the task with the loopback
                // host; for example, "port 5123" gives 5123.
                String line = in.readLine();
                task.launched("127.0.0.1", Integer.parseInt(line.substring("port ".length())));
                // Keeps reading until the engine exits, so lines gets everything it prints.
                while ((line = in.readLine()) != null)
                    lines.add(line);
            } catch (IOException e) {
                // A failure is stored as a line rather than thrown from the launcher thread.
                lines.add(e.toString());
            }
        }

        /** The first printed line that starts with prefix, waiting up to 20 s for it. */
        public String waitFor(String prefix) throws InterruptedException {
            // Scans all lines every 100 ms, up to 200 times; if several lines match, the earliest
            // one wins.
            for (int i = 0; i < 200; i++, Thread.sleep(100))
                for (String line : lines)
                    if (line.startsWith(prefix))
                        return line;
            throw new AssertionError("The stand-in printed no " + prefix);
        }

        /** Ends the engines started so far and launches no more. */
        public void stop() {
            stopped = true;
            // Destroys every recorded process; one added after this loop is caught by the stopped
            // check in run.
            for (Process p : engines)
                p.destroy();
        }
    }

    /**
     * A scripted engine on a loopback port: it accepts the handshake, answers the pull open with
     * isopen and the given messages, and keeps each frame it gets.
     */
    static final class FakeEngine implements ConnectHandler, Runnable {
        /** The handshake's accept element, a protocol literal: taken from the stand-in, not repeated here. */
        static final String ACCEPT;

        static {
            try {
                // Takes the first quoted lower-case name ending in "-accept" from the engine
                // source file, or null if there is none.
                Matcher m = Pattern.compile("\"([a-z]+-accept)\"").matcher(
                        new String(Files.readAllBytes(Paths.get("stubs/VexaClient.java")), "UTF-8"));
                ACCEPT = m.find() ? m.group(1) : null;
            } catch (IOException e) {
                // If the source file cannot be read, class initialisation fails.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Bound at construction to a free loopback port with a backlog of 5, so the port is known
         * before launch reports it.
         */
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        final String[] script;

        FakeEngine(String... script) throws IOException {
            this.script = script;
        }

        @Override
        public void launch(LaunchTask task) {
            // Accepting runs on its own thread; the port can be reported at once because the
            // socket is already listening.
            new Thread(this).start();
            task.launched("127.0.0.1", server.getLocalPort());
        }

        @Override
        public void run() {
            // Serves a single connection, and both sockets close when it ends.
            try (ServerSocket listening = server; Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                // A frame is a run of bytes ended by a zero byte, decoded as UTF-8 once it is
                // complete.
                for (int b; (b = in.read()) >= 0;) {
                    if (b != 0) {
                        frame.write(b);
                        continue;
                    }
                    String text = frame.toString("UTF-8");
                    frame.reset();
                    frames.add(text);
                    // The first character is the channel. A "0" frame gets the accept reply with
                    // authid F1, and any other frame containing cmd="open" gets every script
                    // message in order, each sent on channel 1.
                    if (text.startsWith("0"))
                        send(socket, "0<" + ACCEPT + " authid=\"F1\"/>");
                    else if (text.contains("cmd=\"open\""))
                        for (String m : script)
                            send(socket, "1" + m);
                }
            } catch (IOException e) {
                // A read error ends the loop and is queued as a frame, so next() returns it.
                frames.add(e.toString());
            }
        }

        void send(Socket socket, String frame) throws IOException {
            // Appends the zero terminator that the reader above splits frames on.
            socket.getOutputStream().write((frame + "\0").getBytes("UTF-8"));
        }

        String next() throws InterruptedException {
            return frames.poll(20, TimeUnit.SECONDS);
        }
    }

    StandIn engine;
    /**
     * Receives both controller events and ProblemEvents, so each test casts according to what it
     * expects next.
     */
    final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    ClientSession connect(String... flags) {
        engine = new StandIn(flags);
        ClientSession s = engine.session();
        s.controller.setEventListener(events::add);
        s.controller.setProblemListener(events::add);
        // The player given here appears in the engine's playertype line checked below.
        s.controller.addPlayer("p1", "Player", "1.0", "info");
        return s;
    }

    Object next() throws InterruptedException {
        // 30 seconds leaves time to start an engine JVM; null on timeout.
        return events.poll(30, TimeUnit.SECONDS);
    }

    @After
    public void stopEngines() {
        if (engine != null)
            engine.stop();
    }

    @Test
    public void opensStreamOnEngine() throws Exception {
        ClientSession s = connect();
        // Waits for the session's first event, "A1", before opening a stream.
        assertEquals("A1", next());
        StreamHandle stream = s.openStream("news");
        stream.requestPlay();
        String open = engine.waitFor("open ");
        // The open line must carry the stream name in unexpandedoctolink, the session's global
        // appname and the fixed method and playerreq attributes.
        assertTrue(open, open.contains("unexpandedoctolink=\"mediaflow://news\"") && open.contains("appname=\"demo\"")
                && open.contains("method=\"android\"") && open.contains("playerreq=\"true\""));
        assertTrue(engine.waitFor("playertype ").contains("<player id=\"p1\" name=\"Player\" version=\"1.0\"/>"));
        // Player validation starts with transaction id 1.
        assertTrue(engine.waitFor("dovalidateplayer ").startsWith("dovalidateplayer tid=1 "));
        // This check does not involve the engine: the default and direct players are of different
        // kinds.
        assertNotEquals(PlayerFactories.createDefaultPlayer().kind, PlayerFactories.createDirectPlayer().kind);
    }

    @Test
    public void denialReachesProblemListener() throws Exception {
        // With -deny, the first event is a ProblemEvent with errno 403 and a "denied" item.
        connect("-deny");
        ProblemEvent e = (ProblemEvent) next();
        assertEquals(403, e.problem.errno);
        assertTrue(e.problem.hasItem("denied"));
    }

    @Test
    public void lostEngineIsRelaunchedWithProgress() throws Exception {
        List<Integer> progress = new CopyOnWriteArrayList<>();
        connect().controller.setStatusListener(progress::add);
        assertEquals("A1", next());
        // Killing the first engine makes the session launch a second one and reconnect, so "A1"
        // arrives again.
        engine.engines.get(0).destroy();
        assertEquals("A1", next());
        assertEquals(2, engine.engines.size());
        // The status values run 10, 1000 for the first connect and 10 again for the relaunch, and
        // the last value reported must be 1000.
        assertEquals(Arrays.asList(10, 1000, 10), progress.subList(0, 3));
        assertEquals(1000, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void pullSessionHandlesEngineCommands() throws Exception {
        // The script answers the pull open with isopen, then asks for the player type, sends a
        // playbyosa and selects the player type "none".
        FakeEngine fake = new FakeEngine("<e cmd=\"isopen\" protocol2=\"true\"/>", "<e cmd=\"reqplayertype\"/>",
                "<e cmd=\"playbyosa\" par=\"p\" stream=\"s\"/>", "<e cmd=\"selplayertype\" player=\"none\"/>");
        ClientSession s = StreamPlayerFactory.createSession(null, null, new ChainedHashMap(), fake, false, null, "app-1");
        s.controller.addPlayer("p1", "Player", "1.0", "info");
        StreamHandle stream = s.openStream("news");
        stream.setProblemListener(events::add);
        stream.requestPlay();
        // The play ends with a ProblemEvent, errno 2402, on the stream's listener.
        assertEquals(2402, ((ProblemEvent) next()).problem.errno);
        List<String> frames = new ArrayList<>();
        // Collects frames until one is exactly "1". The regex reduces each frame to its leading
        // digits and its cmd, so 1<e cmd="open" ...> becomes "1 open".
        for (String f; !"1".equals(f = fake.next());)
            frames.add(f.replaceAll("(\\d+).*? cmd=\"(\\w+)\".*", "$1 $2"));
        assertEquals(Arrays.asList("0 handshake", "1 open", "1 playertype", "1 play", "1 playertype"), frames);
    }
}
