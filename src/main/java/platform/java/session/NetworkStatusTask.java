/*
 * Holds one DalvikClientSession and one NetworkStatus; run builds the message with
 * buildStatusMessage and sends it.
 */
package platform.java.session;

/**
 * Sends a network status to the engine, on the session's thread. Dropped once the session has
 * stopped.
 */
public final class NetworkStatusTask implements Runnable {
    private final DalvikClientSession session;
    private final NetworkStatus status;

    @Override
    public final void run() {
        // Checked when run, not when queued, since the session can stop in between.
        if (!this.session.isStopped()) {
            this.session.send(DalvikClientSession.buildStatusMessage(this.status));
        }
    }

    NetworkStatusTask(DalvikClientSession session, NetworkStatus status) {
        this.session = session;
        this.status = status;
    }
}
