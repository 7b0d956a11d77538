/*
 * A runnable whose run does nothing; it only holds the given SocketSystem.
 */
package app.net;

public final class NoopRunnable implements Runnable {
    final SocketSystem owner;

    @Override
    public final void run() {
    }

    public NoopRunnable(SocketSystem owner) {
        this.owner = owner;
    }
}
