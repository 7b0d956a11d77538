package platform.java.session;

import app.net.StopCause;
import app.net.session.Reactor;

/**
 * Runs when the host socket finishes. It reports STOP_CALLED to the reactor before closing it.
 */
public final class PeerStartTask implements Runnable {
    private final Reactor reactor;
    final DalvikHost session;

    @Override
    public final void run() {
        this.reactor.onStop(StopCause.STOP_CALLED);
        this.reactor.close();
    }

    PeerStartTask(DalvikHost session2, Reactor reactor2) {
        this.session = session2;
        this.reactor = reactor2;
    }

}
