package app.net;

/**
 * Ties a socket to its pool: it registers in the constructor, and run releases the socket back to
 * the pool.
 */
public final class ConnectionTask implements Runnable {
    final SocketPool owner;
    final PrefixListener socket;
    ReadHandler socketTask;
    Action connectionTask;

    ConnectionTask(SocketPool pool, PrefixListener pn) {
        this.owner = pool;
        this.socket = pn;
        SocketPool.poolOf(pool).put(pn, this);
        pn.addListener(this);
    }

    final void cancelPending() {
        // Only an attached socket has handlers to remove, and a null task was never queued.
        if (this.socket.isAttached()) {
            if (this.socketTask != null) {
                ((SocketHandler) this.socket).removeRead(this.socketTask);
            }
            if (this.connectionTask != null) {
                ((InterestSet) this.socket).clearWrite(this.connectionTask);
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
