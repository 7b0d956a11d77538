package app.net;

import net.buffer.DataBuffer;

/**
 * Receives a data buffer together with the transport it came from.
 */
public interface ResultHandler {
    void handle(DataBuffer byteBuffer, Transport transport);
}
