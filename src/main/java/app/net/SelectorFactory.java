/*
 * Builds a host component's selector; SocketContext caches one per factory.
 */
package app.net;

/**
 * Creates the selector a component's sockets of one factory run on; SocketContext.lookup keys
 * the selectors by their factory.
 */
public interface SelectorFactory {
	StatusHandler createSelector(SyncComponent hostComponent);
}
