package app.net;

/**
 * Cache of parsed addresses; IpAddress2 declares one per address family but keeps none yet.
 */
final class AddressCache {
}
