/*
 * Handles the completion of a socket connect. On failure, run logs it and runs the retry at once;
 * otherwise it builds the handshake request, registers a HandshakeHandler with the connection and
 * starts it. The same retry task serves both paths, and receiveXml forwards the handshake reply to
 * the connection.
 */
package app.stream;

import app.buffer.OctoBuffer;
import app.net.DuplexChannel;
import app.net.XmlReceiver;
import java.nio.charset.StandardCharsets;
import util.xml.XmlElement;

/**
 * One TCP connect to the engine of an OctoConnection. Once connected it runs the handshake and
 * passes the reply to the connection. When the connect fails, or the handshake connection ends,
 * the connection tries again (once per attempt).
 */
public final class ConnectAttempt implements Runnable, XmlReceiver {
    final OctoConnection connection;
    private final app.net.ConnectAttempt socket;
    private final String host;
    private final int port;
    boolean reconnected = false;

    ConnectAttempt(OctoConnection connection, app.net.ConnectAttempt socket, String host, int port) {
        this.connection = connection;
        this.socket = socket;
        this.host = host;
        this.port = port;
    }

    /**
     * Runs when the connect has completed or failed.
     */
    @Override
    public final void run() {
        Runnable retry = new ReconnectOnceTask(this, host, port);
        // An unfinished socket means the connect did not succeed; its status text is logged before
        // the retry.
        if (!socket.isFinished()) {
            StreamManager.log("Connect to " + host + ":" + port + " failed: " + socket.getStatusText(), 15, "scon");
            retry.run();
            return;
        }
        // The request is an element named e with cmd handshake and the manager's system id.
        XmlElement request = new XmlElement("e").setAttribute("cmd", "handshake").setAttribute("systemid",
                StreamManager.getSystemId(connection.manager));
        HandshakeHandler handshake = new HandshakeHandler(this, connection.component,
                new OctoBuffer(request.toString().getBytes(StandardCharsets.UTF_8), (byte) 0),
                (DuplexChannel) socket.getConnection(), null);
        // This object takes the reply, so receiveXml runs once the reply is accepted.
        handshake.replyTo = this;
        OctoConnection.setHandshake(connection, handshake);
        OctoConnection.handshakeWith(connection, handshake);
        // The retry is attached to the handshake through addStartRunnable before start.
        handshake.addStartRunnable(retry);
        handshake.start();
    }

    /**
     * Takes the handshake reply.
     */
    @Override
    public final void receiveXml(XmlElement reply) {
        OctoConnection.onHandshakeReply(connection, reply);
    }
}
