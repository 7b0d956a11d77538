package app.stream;

import app.net.session.status.SessionStatus;

/**
 * Turns a completed server connection into a manager shutdown and passes on whether the connection
 * was denied.
 */
public final class SocketCompletedTask implements Runnable {
    final StreamManager owner;
    private final ServerConnection socket;

    @Override
    public final void run() {
        SessionStatus status = SessionStatus.from(this.socket, false);
        StreamManager.log("Socket completed called with " + status, 15, StreamManager.getSystemId(this.owner));
        // A null status means there is nothing to report, so no shutdown is triggered.
        if (status != null) {
            this.owner.shutdown(status, this.socket.denied);
        }
    }

    SocketCompletedTask(StreamManager owner2, ServerConnection socket2) {
        this.owner = owner2;
        this.socket = socket2;
    }

}
