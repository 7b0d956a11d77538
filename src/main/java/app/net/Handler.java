package app.net;

/**
 * Callback ended either normally through finish or through onStop with a StopCause.
 */
public interface Handler {
    void finish();

    void onStop(StopCause stopCause);
}
