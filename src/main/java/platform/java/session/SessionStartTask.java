package platform.java.session;

import app.net.StopCause;

public final class SessionStartTask implements Runnable {
    private final String name;
    final DalvikService session;

    /**
     * Fires the one-shot listeners first, which queues shutdownclient to the connected clients. It
     * then arms a stop with the given name 10 seconds later.
     */
    @Override
    public final void run() {
        DalvikService.getListeners(this.session).fire();
        DalvikService.scheduleAfterTimeout(this.session, DalvikService.resolveTask(this.session, new StopCause(this.name)));
    }

    SessionStartTask(DalvikService session2, String name2) {
        this.session = session2;
        this.name = name2;
    }

}
