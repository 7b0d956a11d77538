package app.net;

import app.buffer.OctoBuffer;

/**
 * Receives a data buffer together with the connection it came from.
 */
public interface ResultHandler {
    void onReceive(OctoBuffer byteBuffer, DuplexChannel transport);
}
