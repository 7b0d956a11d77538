package app.net;

/**
 * Cache of parsed addresses; IpAddressCodec declares one per address family but keeps none yet.
 */
final class AddressCache {
}
