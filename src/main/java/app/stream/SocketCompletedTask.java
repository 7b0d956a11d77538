/*
 * Runnable that turns a completed connection's response into a Problem. When a Problem results, it
 * shuts down the owning StreamManager with that Problem and the connection's denied flag. A null
 * result is only logged.
 */
package app.stream;

import app.problem.Problem;

public final class SocketCompletedTask implements Runnable {
    final StreamManager owner;
    private final OctoConnection socket;

    @Override
    public final void run() {
        Problem status = Problem.fromResponse(this.socket, false);
        StreamManager.log("Socket completed called with " + status, 15, StreamManager.getSystemId(this.owner));
        if (status != null) {
            this.owner.shutdown(status, this.socket.denied);
        }
    }

    SocketCompletedTask(StreamManager owner, OctoConnection socket) {
        this.owner = owner;
        this.socket = socket;
    }

}
