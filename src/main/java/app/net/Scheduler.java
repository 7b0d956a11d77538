package app.net;

/**
 * Task queue where adding and removing a Runnable each report success as a boolean.
 */
public interface Scheduler extends ConnectionBase2, CryptoProvider2 {
    boolean addTask(Runnable runnable);

    boolean isIdle();

    boolean removeTask(Runnable runnable);
}
