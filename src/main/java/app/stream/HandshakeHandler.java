/*
 * Specializes HandshakeBase for a stream connection attempt, passing the scheduler, handshake
 * bytes, channel and cipher to the base and keeping the owning ConnectAttempt. Each message it
 * receives is logged with its element on one line and reported as handled by returning true.
 */
package app.stream;

import app.buffer.ByteSequence;
import app.net.SyncComponent;
import app.net.DuplexChannel;
import app.session.HandshakeBase;
import util.xml.AbstractXmlNode;

public final class HandshakeHandler extends HandshakeBase {
    
    final ConnectAttempt owner;
    
    @Override
    public final boolean onMessage(String message, AbstractXmlNode e) {
        StreamManager.log(message + ": " + e.toSingleLineString(), 15, "scon");
        return true;
    }
    
    HandshakeHandler(ConnectAttempt owner, SyncComponent scheduler, ByteSequence handshake,
                     DuplexChannel connection, String encryptionCipher) {
        super(scheduler, handshake, connection, encryptionCipher);
        this.owner = owner;
    }
}
