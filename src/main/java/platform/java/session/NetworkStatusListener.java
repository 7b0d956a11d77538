/*
 * A single method, called with each new NetworkStatus snapshot.
 */
package platform.java.session;

/**
 * Told of each change of the network status.
 */
public interface NetworkStatusListener {
    void onNetworkStatus(NetworkStatus networkStatus);
}
