/*
 * Starts a DalvikService shutdown: the listeners fire at once, and the final stop is deferred
 * through scheduleAfterTimeout.
 */
package platform.java.session;

import app.net.StopCause;

public final class ServiceShutdownTask implements Runnable {
    private final String reason;
    final DalvikService session;

    /**
     * Fires the one-shot listeners first, which queues shutdownclient to the connected clients. It
     * then arms a stop with the given reason 10 seconds later.
     */
    @Override
    public final void run() {
        DalvikService.getListeners(this.session).fire();
        // The reason is wrapped in a new StopCause on each run, and resolveTask turns it into the
        // task that gets scheduled.
        DalvikService.scheduleAfterTimeout(this.session, DalvikService.resolveTask(this.session, new StopCause(this.reason)));
    }

    ServiceShutdownTask(DalvikService session, String reason) {
        this.session = session;
        this.reason = reason;
    }

}
