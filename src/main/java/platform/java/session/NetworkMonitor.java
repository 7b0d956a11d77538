/*
 * Reading getStatus and then setting a listener gives the present state and every later change.
 */
package platform.java.session;

/**
 * Handed in by the app: watches the device's network connection.
 */
public interface NetworkMonitor {
    NetworkStatus getStatus();

    /**
     * The listener is told of each later change.
     */
    void setListener(NetworkStatusListener listener);
}
