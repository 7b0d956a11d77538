/*
 * Cuts the socket's byte stream into zero-terminated frames and hands each one to the Reactor
 * returned by target(). handle drains the socket and then parses every complete frame; send and
 * sendFrame append frames to the output buffer, and execute pushes it out as the socket becomes
 * writable. Subclasses redirect frames by overriding target and deliver.
 */
package app.net.session;

import app.buffer.ArrayUtil;
import app.buffer.OctoBuffer;
import app.buffer.ValueFormatException;
import app.net.Action;
import app.net.DuplexChannel;
import app.net.ManagedComponent;
import app.net.ReadHandler;
import app.net.ReasonFactory;
import app.net.SyncComponent;
import app.problem.ProblemFactory;
import java.nio.charset.StandardCharsets;
import util.xml.XmlElement;
import util.xml.XmlParser;

/**
 * The wire end of an XML session connection. Each frame is a session number in decimal, the XML
 * text of one element in UTF-8, and a zero byte; a frame without an element means the session has
 * stopped. Frames read from the socket go to the reactor, and the reactor's frames are written out.
 * A malformed frame ends the connection with a problem; when the connection ends, so does the
 * reactor.
 */
public class Interpreter extends ManagedComponent implements ReadHandler, Action {
    public Reactor reactor;
    private final OctoBuffer input;
    /**
     * Holds frames the socket has not yet taken; sendFrame appends to it and execute drains it.
     */
    private final OctoBuffer output = new OctoBuffer();
    private final DuplexChannel socket;
    protected final String logTag;

    /**
     * Bytes already in the input buffer are taken with the first read.
     */
    public Interpreter(SyncComponent component, OctoBuffer input, DuplexChannel socket, String logTag) {
        super(component);
        this.input = input;
        this.socket = socket;
        this.logTag = logTag;
    }

    /**
     * The reactor the frames go to.
     */
    protected Reactor target() {
        return reactor;
    }

    @Override
    protected void onStart() {
        // When the socket finishes, the task made from the reason for 40103 runs; handle uses the
        // same code at end of stream.
        socket.addFinishListener(taskFor(ReasonFactory.getReason(40103)));
        // Frames are first read when the socket is ready, so the owner may still set up the
        // reactor after start.
        socket.setRead(this);
    }

    /**
     * Reads what the socket has and passes on every complete frame.
     */
    @Override
    public final void handle() {
        int count;
        // Reads until the socket has nothing more, so a frame split across reads is complete
        // before parsing; a negative count marks end of stream.
        do {
            count = socket.read(input);
        } while (count > 0);
        // Stops at the first incomplete frame, or as soon as a malformed frame has stopped this
        // component.
        while (!isStopped() && nextFrame()) {
        }
        // The connection ends only after every complete frame already buffered has been delivered.
        if (count < 0)
            shutdown(40103);
    }

    private boolean nextFrame() {
        int length = 0;
        // Looks for the zero terminator without consuming anything; the buffer wraps, so with
        // readPos 14 and 16 bytes of data, the fourth byte is at index 1.
        while (length < input.size && input.data[(input.readPos + length) % input.data.length] != 0)
            length++;
        // No terminator yet: the partial frame stays buffered for the next read.
        if (length == input.size)
            return false;
        byte[] frame = new byte[length];
        input.readInto(frame, length);
        input.skip(1);
        String text = new String(frame, StandardCharsets.UTF_8);
        int digits = 0;
        while (digits < text.length() && digits < 10 && text.charAt(digits) >= '0' && text.charAt(digits) <= '9')
            digits++;
        int id = -1;
        XmlElement message = null;
        // Ten digits are rejected, so parseInt sees at most nine and cannot overflow; "12<e/>"
        // gives id 12 and a parsed element, while "7" alone gives id 7 with a null message, which
        // is a stop frame.
        if (digits > 0 && digits < 10) {
            id = Integer.parseInt(text.substring(0, digits));
            try {
                if (digits < text.length())
                    message = XmlParser.parse(text.substring(digits));
            } catch (ValueFormatException e) {
                id = -1;
            }
        }
        if (id < 0)
            fail("Malformed message: " + text);
        else
            deliver(id, message);
        return true;
    }

    /**
     * Passes a frame on to the reactor.
     */
    protected void deliver(int id, XmlElement message) {
        Reactor r = target();
        // A frame that arrives before any reactor is set ends the connection.
        if (r == null)
            fail("No sessions on this connection yet, got one for session " + id);
        else
            r.receive(id, message);
    }

    /**
     * Ends the connection with a protocol problem.
     */
    protected final void fail(String message) {
        stopExplicit(ProblemFactory.localProtocolError(logTag + ": " + message));
    }

    /**
     * Sends a frame; a null message stops the session at the peer.
     */
    public final void send(int id, XmlElement message) {
        // A null message sends an empty body, so the frame is just the number and the terminator.
        sendFrame(id, message == null ? ArrayUtil.EMPTY_BYTES : message.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Queues the frame of the session with the given body. Nothing is sent once stopped.
     */
    protected final void sendFrame(int id, byte[] body) {
        if (isStopped())
            return;
        // Session 12 with body <e/> goes out as the bytes of "12<e/>" followed by a zero.
        output.writeBytesAll(Integer.toString(id).getBytes(StandardCharsets.UTF_8));
        output.writeBytesAll(body);
        output.writeByte(0);
        execute();
    }

    /**
     * Writes what the socket takes, and waits for it to take more while output remains.
     */
    @Override
    public final void execute() {
        socket.write(output);
        // Write readiness is requested only while queued bytes remain; an empty buffer drops the
        // request.
        if (output.isEmpty())
            socket.clearWrite(this);
        else
            socket.setWrite(this);
    }

    @Override
    protected void onShutdown() {
        super.onShutdown();
        // The reactor gets the child status, so its sessions end with the connection.
        socket.close();
        if (target() != null)
            target().onStop(getChildStatus());
    }

    @Override
    public String toString() {
        return logTag + " " + socket;
    }
}
