/*
 * Collects exactly two prefix bytes from a DuplexChannel into its buffer. The ReadLoop registered
 * by beginRead does the work through the static accessors, which let it read and update length and
 * remaining. The loop then ends the reader with a status code through finish.
 */
package app.net;

import app.buffer.OctoBuffer;

/**
 * Reads the two-byte prefix from a stream socket, on the socket's component. It completes with
 * 40001 once both bytes are in its buffer, or with 40103 when the stream ends first; the runnables
 * given to addStartRunnable run then. Its ReadLoop does the reading.
 */
public final class StreamReader extends ManagedComponent {
    private final DuplexChannel connection;
    final OctoBuffer buffer = new OctoBuffer();
    private final ReadLoop loop = new ReadLoop(this);
    /** The most the next read may take. */
    private int length = 2;
    /** The bytes still to come. */
    private int remaining = 2;

    StreamReader(DuplexChannel connection) {
        super(connection.getComponent());
        this.connection = connection;
    }

    /**
     * Reads whenever the socket has bytes, until this reader stops.
     */
    final void beginRead() {
        // Nothing is read before this call, and the loop stays registered until rewriteReason
        // clears it.
        connection.setRead(loop);
    }

    /**
     * However it stops, the reader stops reading before the runnables waiting for it run.
     */
    @Override
    protected Object rewriteReason(int cause, Object reason) {
        connection.clearRead(loop);
        return reason;
    }

    static DuplexChannel connectionOf(StreamReader reader) {
        return reader.connection;
    }

    static OctoBuffer bufferOf(StreamReader reader) {
        return reader.buffer;
    }

    static int lengthOf(StreamReader reader) {
        return reader.length;
    }

    /**
     * These setters serve the loop; the reader itself never changes length or remaining after
     * construction.
     */
    static void setLength(StreamReader reader, int length) {
        reader.length = length;
    }

    static int remainingOf(StreamReader reader) {
        return reader.remaining;
    }

    static void setRemaining(StreamReader reader, int remaining) {
        reader.remaining = remaining;
    }

    /**
     * This is how the loop completes the reader, for example finish(r, 40001) after the second
     * byte. The shutdown then clears the read registration through rewriteReason.
     */
    static void finish(StreamReader reader, int code) {
        reader.shutdown(code);
    }
}
