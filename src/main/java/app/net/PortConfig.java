/*
 * Built from a host name; the constructor keeps nothing.
 */
package app.net;

/**
 * A host whose ports a component uses, such as the loopback address. Nothing reads the host back.
 */
public final class PortConfig {
    public PortConfig(String host) {
    }
}
