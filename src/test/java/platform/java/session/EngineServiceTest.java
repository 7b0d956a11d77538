/*
 * Starts sessions through DalvikSessionFactory.openSession in a temporary data folder and checks
 * the engine's side through the files it writes there. The ready latch counts the session's ready
 * callback and finished counts onFinished. Every ErrorReporter call lands in reports, so each test
 * ends on a latch and, where it matters, on the exact report list.
 */
package platform.java.session;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import platform.java.diag.ErrorReporter;

public class EngineServiceTest {
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each report is kept as 'tag: message', so a whole run can be compared as one string, which
     * is '[]' when nothing was reported.
     */
    private final ErrorReporter reporter = (tag, message) -> reports.add(tag + ": " + message);
    private final CountDownLatch ready = new CountDownLatch(1), finished = new CountDownLatch(1);

    /** A data folder holding the stand-in engine from stubs/, and AllFilesCopied if asked. */
    private File dataDir(boolean copied) throws Exception {
        File dir = tmp.newFolder();
        for (String name : new String[] {"VexaClient", "VexaClient.java"})
            Files.copy(Paths.get("stubs", name), dir.toPath().resolve(name));
        assertTrue(new File(dir, "VexaClient").setExecutable(true));
        if (copied)
            assertTrue(new File(dir, "AllFilesCopied").createNewFile());
        return dir;
    }

    /** Waits for a line starting with prefix in the file and returns it. */
    private static String line(File file, String prefix) throws Exception {
        // Polls up to 300 times, 100 ms apart, for about 30 s in all. It rereads the whole file
        // each time because the engine keeps appending to it, and a file that does not exist yet
        // just counts as a miss.
        for (int i = 0; i < 300; i++, Thread.sleep(100))
            if (file.exists())
                for (String line : Files.readAllLines(file.toPath()))
                    if (line.startsWith(prefix))
                        return line;
        throw new AssertionError("no " + prefix + " in " + file);
    }

    @Test
    public void startsTheEngineSendsNetworkStatusAndStopsIt() throws Exception {
        File dir = dataDir(true), log = new File(dir, "VexaClient.log");
        // A one-element array lets the anonymous monitor hand the registered listener back to the
        // test, which later pushes status changes through it.
        final NetworkStatusListener[] listener = new NetworkStatusListener[1];
        NetworkMonitor monitor = new NetworkMonitor() {
            public NetworkStatus getStatus() {
                return new NetworkStatus("CONNECTED", "CONNECTED", "WIFI", "");
            }

            public void setListener(NetworkStatusListener l) {
                listener[0] = l;
            }
        };
        DalvikSession session = DalvikSessionFactory.openSession(dir.getPath(), ready::countDown, monitor, reporter);
        assertTrue(ready.await(30, TimeUnit.SECONDS));
        session.onFinished(finished::countDown);
        // The engine logs 'port N' and sends the same N as osaport when it opens, so the session's
        // port must match that log line.
        assertEquals("port " + session.getPort(), line(log, "port "));
        line(log, "nwstatus state=CONNECTED detailedstate=CONNECTED type=WIFI subtype=");
        // A change pushed through the captured listener must reach the engine as a new nwstatus
        // message.
        listener[0].onNetworkStatus(new NetworkStatus("DISCONNECTED", "IDLE", "MOBILE", "LTE"));
        line(log, "nwstatus state=DISCONNECTED detailedstate=IDLE type=MOBILE subtype=LTE");
        // On shutdown the engine logs 'exit' and quits, and that exit must then fire onFinished.
        session.shutdown("test over");
        line(log, "exit");
        assertTrue(finished.await(30, TimeUnit.SECONDS));
        assertEquals("[]", reports.toString());
    }

    @Test
    public void withoutAllFilesCopiedNothingStarts() throws Exception {
        File dir = dataDir(false);
        DalvikService service = (DalvikService) DalvikSessionFactory.openSession(dir.getPath(), ready::countDown, null, reporter);
        // Waits up to 100 × 50 ms = 5 s for the service to start shutting down on its own.
        for (int i = 0; i < 100 && !service.isShutdownStarted(); i++)
            Thread.sleep(50);
        // The callback is added after shutdown has begun and must still fire within a second.
        service.onFinished(finished::countDown);
        assertTrue(finished.await(1, TimeUnit.SECONDS));
        assertEquals(40039, service.getId());
        assertFalse(new File(dir, "VexaClient.log").exists());
    }

    /**
     * A fake engine (the test) sends bad messages: each is reported and the session goes on; an
     * unknown session type is stopped. The engine runs while its args file exists; its exit ends the
     * service.
     */
    @Test
    public void badMessagesAreReportedAndTheSessionGoesOn() throws Exception {
        File dir = tmp.newFolder(), engine = new File(dir, "VexaClient");
        assertTrue(new File(dir, "AllFilesCopied").createNewFile());
        // The script records its first argument in a file named args in its working directory, so
        // that directory must be the data folder.
        Files.write(engine.toPath(), "#!/bin/sh\necho $1 >args\nwhile [ -e args ]; do sleep 0.1; done\n".getBytes());
        assertTrue(engine.setExecutable(true));
        DalvikService service = (DalvikService) DalvikSessionFactory.openSession(dir.getPath(), ready::countDown, null, reporter);
        // '-dalvikport:' is 12 characters, so substring(12) leaves only the port. The script keeps
        // just $1, so this argument must come first.
        int port = Integer.parseInt(line(new File(dir, "args"), "-dalvikport:").substring(12));
        try (Socket socket = new Socket("127.0.0.1", port)) {
            OutputStream out = socket.getOutputStream();
            // Each frame is the session number in decimal, then the element text, then a zero
            // byte. The expected reports below pair with these frames in order.
            for (String frame : new String[] {"1<e cmd=\"open\" type=\"dalvik\" osaport=\"x\"/>", "1<e cmd=\"bogus\"/>",
                    "1<e cmd=\"open\" osaport=\"4711\" sendnwevents=\"yes\"/>", "3<e cmd=\"open\" type=\"other\"/>"})
                out.write((frame + "\0").getBytes(StandardCharsets.UTF_8));
            InputStream in = socket.getInputStream();
            // Refusing session 3 sends its stop frame, which is the digits alone plus a zero byte,
            // so exactly '3' and 0 must come back.
            assertEquals("3\0", new String(new byte[] {(byte) in.read(), (byte) in.read()}, StandardCharsets.UTF_8));
            assertTrue(ready.await(5, TimeUnit.SECONDS));
            // The port must be the 4711 of the third frame; the first frame's osaport x is not
            // taken.
            assertEquals(4711, service.getPort());
        }
        new ClientSocketHandler(new PortBindTask(service)).onReceive(null, null);
        // replaceAll cuts each tag down to '<>', so the check does not depend on how the service
        // prints the offending element.
        assertEquals("[dalviksc: Error parsing open msg: <>, dalviksc: Received unknown cmd: bogus, "
                + "dalviksc: Error parsing open msg: <>, dalviksc: Client is trying to open unknown session type: other, "
                + "VexaClient: Got null socket]", reports.toString().replaceAll("<[^>]*>", "<>"));
        service.onFinished(finished::countDown);
        assertTrue(new File(dir, "args").delete());
        assertTrue(finished.await(10, TimeUnit.SECONDS));
    }
}
