package app.stream;

import app.net.StopCause;
import app.net.session.status.StatusCodes;

/**
 * Unregisters the log shutdown task and the optional exit task before reporting a closed stop
 * cause to the manager.
 */
public final class ShutdownTask implements Runnable {
    private final Runnable onShutdown;
    final PlayerSystem client;

    @Override
    public final void run() {
        StreamManager.log("Closing Vexa system object", 15, "oswrap");
        this.client.manager.removeTask(new LogShutdownTask(this));
        if (this.onShutdown != null) {
            this.client.manager.removeTask(this.onShutdown);
        }
        // The stop cause is reported last, after both tasks are unregistered.
        this.client.manager.onStop(StopCause.ofPlain(StatusCodes.closed()));
    }

    ShutdownTask(PlayerSystem client2, Runnable onShutdown2) {
        this.client = client2;
        this.onShutdown = onShutdown2;
    }

}
