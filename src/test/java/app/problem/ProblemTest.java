/*
 * Tests how Problem values are written into XML, parsed back, and mapped by ProblemFactory to user
 * messages and HTTP status codes. write puts a problem under a reply element and serializes it,
 * and parse reads the problem from an element. Most checks therefore run a problem through write
 * and parse and compare the result with the original. The last test builds a TaskStatus whose
 * source is a StopCause to see when Problem.fromContext finds a problem in it.
 */
package app.problem;

import static org.junit.Assert.*;

import app.net.StopCause;
import app.net.TaskStatus;
import org.junit.Test;
import util.xml.XmlElement;
import util.xml.XmlParser;

public class ProblemTest {
    static String write(Problem p) {
        XmlElement parent = new XmlElement("reply");
        // Problem.write adds the problem under parent, and the whole reply element is returned as
        // text.
        Problem.write(parent, p);
        return parent.toXmlString();
    }

    static Problem parse(String xml) throws Exception {
        // With false, an element that has no problem gives null; the check with true below gives
        // errno 305 instead.
        return Problem.fromElement(XmlParser.parse(xml), false);
    }

    @Test
    public void writtenProblemParsesBack() throws Exception {
        Problem[] ps = { ProblemFactory.parseConnectError("bad <host>"),
                ProblemFactory.playByOsaError(new String[] { "p", "s" }), ProblemFactory.userStop() };
        for (Problem p : ps) {
            Problem q = parse(write(p));
            // Each round trip must keep the text, errno, HTTP code and user message, and a second
            // round trip from the parsed copy must give the same text.
            assertEquals(p.toString(), q.toString());
            assertEquals(p.errno, q.errno);
            assertEquals(p.httpCode(), q.httpCode());
            assertEquals(ProblemFactory.userMessageFor(p), ProblemFactory.userMessageFor(q));
            assertEquals(p.toString(), parse(write(q)).toString());
        }
        // Items survive the round trip: the connect error keeps "connect" and gains no "normal".
        assertTrue(parse(write(ps[0])).hasItem("connect"));
        assertFalse(parse(write(ps[0])).hasItem("normal"));
        // A user stop has no user message.
        assertNull(ProblemFactory.userMessageFor(ps[2]));
        assertEquals("This stream is currently unavailable (2410)", ProblemFactory.userMessageFor(ps[0]));
        assertEquals("This stream is currently unavailable (2606)", ProblemFactory.userMessageFor(ProblemFactory.mediaPlayerIo(1, 0)));
    }

    @Test
    public void messageAndStatusFollowItems() throws Exception {
        Problem geo = parse("<r><problem errno='601'><pitem problemid='admin'/><pitem problemid='geofilter'/></problem></r>");
        // The items decide the status: admin with geofilter gives 403 and the area message, admin
        // alone the permission message, notfound with link 404 and link alone 503.
        assertEquals(403, geo.httpCode());
        assertEquals("This stream is not allowed to be viewed in your area (601)", ProblemFactory.userMessageFor(geo));
        Problem admin = parse("<r><problem errno='7'><pitem problemid='admin'/></problem></r>");
        assertEquals("You do not have permission to view this stream (7)", ProblemFactory.userMessageFor(admin));
        assertEquals(404, parse("<r><problem><pitem problemid='notfound'/><pitem problemid='link'/></problem></r>").httpCode());
        assertEquals(503, parse("<r><problem><pitem problemid='link'/></problem></r>").httpCode());
        // An explicit http attribute wins over the items and gives 200.
        assertEquals(200, parse("<r><problem http='200'><pitem problemid='admin'/></problem></r>").httpCode());
        // a modified parsed problem is written from its fields
        assertTrue(write(geo.addItem("link")).contains("problemid=\"link\""));
        assertTrue(write(parse("<r><problem errno='7'/></r>").addMessage("Later")).contains("Later"));
    }

    @Test
    public void missingAndBadProblems() throws Exception {
        assertNull(parse("<r/>"));
        // With the flag set, a missing problem element gives errno 305 instead of null.
        assertEquals(305, Problem.fromElement(XmlParser.parse("<r/>"), true).errno);
        // A non-numeric errno and a pitem without problemid both parse to errno 302.
        assertEquals(302, parse("<r><problem errno='x'/></r>").errno);
        assertEquals(302, parse("<r><problem><pitem/></problem></r>").errno);
    }

    @Test
    public void problemOfStoppedTask() {
        Problem p = ProblemFactory.ioConnectError("refused");
        // A plain stop cause wrapping a Problem gives back that same instance; one wrapping any
        // other object gives null.
        assertSame(p, Problem.fromContext(task(StopCause.ofPlain(p))));
        assertNull(Problem.fromContext(task(StopCause.ofPlain("other"))));
    }

    static TaskStatus task(final Object source) {
        // Fixed status values; only the source differs between the two uses.
        return new TaskStatus() {
            public int getId() { return 40099; }
            public String getStatusText() { return String.valueOf(source); }
            public Object getSource() { return source; }
            public boolean isStarted() { return false; }
            public boolean isRunning() { return true; }
            public boolean isFinished() { return false; }
        };
    }
}
