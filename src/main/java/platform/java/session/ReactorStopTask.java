/*
 * Stops one Reactor in two steps when run: report the cause, then close.
 */
package platform.java.session;

import app.net.StopCause;
import app.net.session.Reactor;

/**
 * Runs when the host socket finishes. It reports STOP_CALLED to the reactor before closing it.
 */
public final class ReactorStopTask implements Runnable {
    private final Reactor reactor;
    final DalvikHost session;

    @Override
    public final void run() {
        // onStop goes first, so the reactor learns the cause while it is still open.
        this.reactor.onStop(StopCause.STOP_CALLED);
        this.reactor.close();
    }

    ReactorStopTask(DalvikHost session, Reactor reactor) {
        this.session = session;
        this.reactor = reactor;
    }

}
