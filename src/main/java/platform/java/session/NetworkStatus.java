/*
 * Immutable snapshot of four strings, all public final and set once in the constructor.
 */
package platform.java.session;

/**
 * The state of the network connection as the app's NetworkMonitor sees it: state, detailed state,
 * type name and subtype name. None may be null.
 */
public final class NetworkStatus {
    public final String state;
    public final String detailedState;
    public final String type;
    public final String subtype;

    /**
     * Stores the arguments as given, so keeping them non-null is up to the caller.
     */
    public NetworkStatus(String state, String detailedState, String type, String subtype) {
        this.state = state;
        this.detailedState = detailedState;
        this.type = type;
        this.subtype = subtype;
    }
}
