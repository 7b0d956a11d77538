package app.core;

/**
 * The QoS side of a play session that the app reports to.
 */
public interface QosStatistics {
    /**
     * The HMAC-SHA1 key of the app validation value. Its bytes are not part of this source, so it
     * is empty: the key setup fails and the app validation value is "".
     */
    byte[] VALIDATION_KEY = {};
}
