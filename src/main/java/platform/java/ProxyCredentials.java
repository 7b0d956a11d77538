package platform.java;

/**
 * The credentials a connection plan presents to a proxy.
 */
public final class ProxyCredentials {
}
