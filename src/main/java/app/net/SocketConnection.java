package app.net;

import net.buffer.DataBuffer;
import app.buffer.ReadableByteBuffer;

import java.io.IOException;

/**
 * Client socket: read and write return int counts, while connect and finishConnect return a
 * boolean.
 */
public interface SocketConnection extends Lifecycle {
    boolean connect(Endpoint2 endpoint) throws IOException;

    boolean finishConnect() throws IOException;

    Endpoint2 remoteEndpoint();

    int read(DataBuffer byteBuffer, int i) throws IOException;

    void shutdownOutput() throws IOException;

    int write(ReadableByteBuffer readableByteBuffer) throws IOException;
}
