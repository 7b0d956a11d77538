package app.net;

/**
 * Receives stop causes one at a time.
 */
public interface ItemListener {
    void onItem(StopCause item);
}
