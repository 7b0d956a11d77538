package app.net;

/**
 * A task in a shutdown hierarchy. Runnables added with addStartRunnable run once its shutdown has
 * completed; adding and removing each report success as a boolean.
 */
public interface Scheduler extends StatusHandler {
    boolean addStartRunnable(Runnable runnable);

    boolean isShutdownStarted();

    boolean removeStartRunnable(Runnable runnable);
}
