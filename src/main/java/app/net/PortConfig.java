package app.net;

/**
 * A host whose ports a component uses, such as the loopback address.
 */
public final class PortConfig {
    public final String host;

    public PortConfig(String host) {
        this.host = host;
    }
}
