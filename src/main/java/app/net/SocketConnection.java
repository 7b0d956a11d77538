package app.net;

import app.buffer.OctoBuffer;
import app.buffer.ReadableByteBuffer;

import java.io.IOException;

/**
 * Client socket: read and write return int counts, while connect and finishConnect return a
 * boolean.
 */
public interface SocketConnection extends Registrable {
    boolean connect(IpEndpoint endpoint) throws IOException;

    boolean finishConnect() throws IOException;

    IpEndpoint getRemoteAddress();

    IpEndpoint getLocalAddress();

    int read(OctoBuffer byteBuffer, int i) throws IOException;

    void shutdownOutput() throws IOException;

    int write(ReadableByteBuffer readableByteBuffer) throws IOException;

    void setReuseAddress(boolean enable);

    void bind(IpEndpoint endpoint) throws IOException;
}
