package app.net;

/**
 * A socket that can be registered with an AbstractSelector once it is set non-blocking.
 */
public interface Registrable extends Lifecycle {
    /**
     * Returns null when the socket is already closed.
     */
    SelectableKey register(AbstractSelector selector);

    /**
     * Puts the socket in non-blocking mode.
     */
    void setBlocking();
}
