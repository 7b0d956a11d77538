package platform.java.session;

/**
 * The app's handle on a running native engine, from DalvikSessionFactory.openSession.
 */
public interface DalvikSession {
    /**
     * The port the engine serves players on, once onReady has run.
     */
    int getPort();

    /**
     * Tells the engine to shut down, and stops the service 10 seconds later with the reason.
     */
    void shutdown(String reason);

    /**
     * The runnable runs once the service and the engine process are done.
     */
    void onFinished(Runnable listener);
}
