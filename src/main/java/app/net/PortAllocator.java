/*
 * Synchronized short counter that starts at zero: firstPort returns it unchanged, and nextPort
 * increments it and then returns it, so successive calls give 0, 1, 2.
 */
package app.net;

/**
 * Proposes prefixes for dynamic registrations on a PrefixDispatcher: firstPort() is the one to try
 * first, nextPort() the one after the last proposed. The walk goes on from the last prefix proposed.
 */
public final class PortAllocator {
    private short next;

    final synchronized short firstPort() {
        return next;
    }

    final synchronized short nextPort() {
        return ++next;
    }
}
