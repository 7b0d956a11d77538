/*
 * Plays streams end to end through StandIn engines and checks what the app sees: the page URL and
 * handle from the player listener, problem events, engine output lines and the session's log file.
 * play sets up a session with a fresh log and a listener that queues the URL and then the page,
 * then requests play. The tests read events in that order and poll the engine and the log.
 * closeSystem ends the session through the controller, and the After step uses it for any session
 * still open before destroying the engines.
 */
package app.stream;

import static org.junit.Assert.*;

import app.collect.ChainedHashMap;
import app.net.SystemLog;
import app.player.setup.ClientSession;
import app.player.setup.ClientSessionTest.StandIn;
import app.player.setup.StreamHandle;
import app.player.setup.StreamPlayerFactory;
import app.player.setup.callback.PageHandle;
import app.player.setup.callback.PlayerListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;

public class PlayTest {
    StandIn engine;
    ClientSession session;
    File log;
    /**
     * Takes, in arrival order, URLs and PageHandles from onPage and ProblemEvents from the problem
     * listener.
     */
    final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    /** Plays "news" on a stand-in started with the flags; returns the URL the app gets, its handle next in events. */
    StreamHandle play(String... flags) throws Exception {
        engine = new StandIn(flags);
        // Each test gets a new temporary log in target, passed to createSession so that log text
        // can be waited on.
        log = File.createTempFile("play", ".log", new File("target"));
        log.deleteOnExit();
        session = StreamPlayerFactory.createSession(null, null, new ChainedHashMap(), engine, false, log.getPath(), "app-1");
        session.controller.addPlayer("p1", "Player", "1.0", "info");
        StreamHandle stream = session.openStream("news");
        stream.setProblemListener(events::add);
        stream.setListener(new PlayerListener() {
            public void onPage(String url, long id, PageHandle page) {
                // URL first, then page, so callers read them with two next() calls in that order.
                events.add(url);
                events.add(page);
            }
            public void onBytesReceived(long duration) {}
            public void onStatus(boolean issued, long seekTo) {}
            public void onDowntime(boolean issued) {}
            public void onConfig(boolean issued) {}
        });
        stream.requestPlay();
        return stream;
    }

    Object next() throws InterruptedException {
        return events.poll(30, TimeUnit.SECONDS);
    }

    /** Waits up to 20 s for a log line that contains text. */
    void waitForLog(String text) throws Exception {
        for (int i = 0; i < 200; i++, Thread.sleep(100)) {
            // Flushes the system log before each read so buffered lines reach the file; checks
            // every 100 ms for up to 20 s.
            SystemLog.flush();
            if (new String(Files.readAllBytes(log.toPath()), "UTF-8").contains(text))
                return;
        }
        fail("Not logged: " + text);
    }

    CountDownLatch closeSystem() {
        CountDownLatch exited = new CountDownLatch(1);
        // The latch's countdown is handed to runOnStream, and callers wait on the latch. session
        // is cleared so stopEngines does not close it a second time.
        session.controller.runOnStream(exited::countDown);
        session = null;
        return exited;
    }

    @After
    public void stopEngines() throws Exception {
        if (session != null)
            closeSystem().await(10, TimeUnit.SECONDS);
        engine.stop();
    }

    @Test
    public void playsToUrlThenStartsAndStops() throws Exception {
        play();
        // The URL points at a loopback HTTP port and ends with the stream name.
        assertTrue(((String) next()).matches("http://127\\.0\\.0\\.1:\\d+/news"));
        PageHandle page = (PageHandle) next();
        // The lookaheads accept the action and position attributes in any order within the play
        // element.
        assertTrue(engine.waitFor("play ").matches("play <e (?=.*action=\"1\")(?=.*position=\"0\").*><qosplay timescale=\"system\" .*"));
        // With no validation method set, the player validation line has an empty method and value.
        assertEquals("dovalidateplayer tid=1 method= value=", engine.waitFor("dovalidateplayer "));
        engine.waitFor("qosurl ");
        assertTrue(engine.waitFor("probetime ").matches("probetime tid=\\d+"));
        waitForLog("timeinfo: Got live");
        page.start();
        engine.waitFor("qosimage ");
        page.stop();
        waitForLog("eventStreamStop() called");
    }

    @Test
    public void reopensStreamTheEngineEnds() throws Exception {
        play("-endpull");
        next();
        next();
        // With -endpull the engine ends the pull after "end 1"; the session reports errno 305 and
        // then gives the app a new URL for the stream.
        engine.waitFor("end 1");
        assertEquals(305, ((ProblemEvent) next()).problem.errno);
        assertTrue(((String) next()).endsWith("/news"));
    }

    @Test
    public void timeinfoWithoutDataEndsOnlyTheProbe() throws Exception {
        // -nodata makes the session log a timeinfo it cannot parse, yet the page still starts and
        // the engine still gets qosimage.
        play("-nodata");
        next();
        PageHandle page = (PageHandle) next();
        waitForLog("Could not parse timeinfo message");
        page.start();
        engine.waitFor("qosimage ");
    }

    @Test
    public void closingLeavesNoThread() throws Exception {
        engine = new StandIn();
        // Threads already alive before the sessions are left out of the check.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 0; i < 3; i++) {
            // Three rounds of opening, waiting for "A1" and closing, each close within 10 s.
            session = engine.session();
            session.controller.setEventListener(events::add);
            assertEquals("A1", next());
            assertTrue(closeSystem().await(10, TimeUnit.SECONDS));
        }
        // Threads can outlive the close for a moment, so the check retries every 100 ms for up to
        // 5 s.
        for (int i = 0; i < 50 && !sessionThreads(before).isEmpty(); i++)
            Thread.sleep(100);
        assertEquals(Collections.emptyList(), sessionThreads(before));
    }

    /** The live control and selector threads that are not in before. */
    static List<String> sessionThreads(Set<Thread> before) {
        // Only new threads whose names contain "cpctrl" count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getName().contains("cpctrl"))
                .map(Thread::getName).collect(Collectors.toList());
    }

    @Test
    public void closesVodStreamThenSystem() throws Exception {
        StreamHandle stream = play("-vod");
        next();
        next();
        waitForLog("timeinfo: Got vod");
        // Closing the stream sends "close 1" to the engine; closing the system afterwards must not
        // produce a problem event.
        stream.close();
        engine.waitFor("close 1");
        assertTrue(closeSystem().await(10, TimeUnit.SECONDS));
        assertTrue("no problem on a user stop", events.isEmpty());
    }
}
