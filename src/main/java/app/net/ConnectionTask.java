package app.net;

/**
 * Ties a socket to its pool: it registers in the constructor, and run releases the socket back to
 * the pool.
 */
public final class ConnectionTask implements Runnable {
    final SocketPool owner;
    final PrefixListener socket;
    ReadHandler readHandler;
    Action writeHandler;

    ConnectionTask(SocketPool pool, PrefixListener socket) {
        this.owner = pool;
        this.socket = socket;
        SocketPool.poolOf(pool).put(socket, this);
        socket.addListener(this);
    }

    final void cancelPending() {
        // Only an attached socket has handlers to remove, and a null task was never queued.
        if (this.socket.isAttached()) {
            if (this.readHandler != null) {
                ((SocketHandler) this.socket).removeRead(this.readHandler);
            }
            if (this.writeHandler != null) {
                ((InterestSet) this.socket).clearWrite(this.writeHandler);
            }
            this.socket.removeListener(this);
        }
    }

    @Override
    public final void run() {
        // The pool may be gone by the time this runs, and then nothing is released.
        if (SocketPool.poolOf(this.owner) != null) {
            SocketPool.poolOf(this.owner).remove(this.socket);
        }
    }
}
