package app.net;

import app.collect.ChainedHashMap;

/**
 * sharedCache is a final field initialised to null, so it is null on every instance.
 */
public final class ListenAddressMap {
    
    /**
     * Maps listening addresses (or IPs) to the ones to listen on instead.
     */
    final ChainedHashMap sharedCache = null;

}
