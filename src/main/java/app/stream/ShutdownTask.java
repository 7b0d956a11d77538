package app.stream;

import app.net.StopCause;
import app.problem.ProblemFactory;

/**
 * Registers the log shutdown task and the optional exit task to run once the manager has stopped,
 * then reports a closed stop cause to the manager.
 */
public final class ShutdownTask implements Runnable {
    private final Runnable onShutdown;
    final OctoPlayer client;

    @Override
    public final void run() {
        StreamManager.log("Closing Vexa system object", 15, "oswrap");
        this.client.manager.addStartRunnable(new LogShutdownTask(this));
        if (this.onShutdown != null) {
            this.client.manager.addStartRunnable(this.onShutdown);
        }
        // The stop cause is reported last, after both tasks are registered.
        this.client.manager.onStop(StopCause.ofPlain(ProblemFactory.userStop()));
    }

    ShutdownTask(OctoPlayer client, Runnable onShutdown) {
        this.client = client;
        this.onShutdown = onShutdown;
    }

}
