/*
 * Binds a SyncComponent to its socket system, to a prefix allocator and to a cache of selectors
 * keyed by factory. lookup creates each selector on first use, under the context's lock. It also
 * ties the selector's shutdown into the component's main component, so that component does not
 * complete before the selector has.
 */
package app.net;

import app.collect.ChainedHashMap;

/**
 * The socket side of one SyncComponent: sockets made through it run their work on that component,
 * on the selector each socket factory creates for it.
 */
public class SocketContext {
	public final SyncComponent component;

	/** The socket system of the component's SystemContext, else the process-wide one. */
	public final SocketSystem system;

	/** Proposes the prefixes of dynamic registrations on prefix dispatchers. */
	public final PortAllocator portAllocator = new PortAllocator();

	/** The component's selectors, by the factory that created them. */
	private final ChainedHashMap selectors = new ChainedHashMap();

	public SocketContext(SyncComponent component) {
		this.component = component;
		// A component living in a SystemContext uses that context's sockets; any other component
		// falls back to the shared process-wide system.
		this.system = component.lifecycle instanceof SystemContext
				? ((SystemContext) component.lifecycle).sockets : SocketSystem.current();
	}

	/**
	 * The component's selector for a SelectorFactory key, created on first use and stopped
	 * with the component's main component; null if it cannot be created.
	 */
	public final synchronized Object lookup(Object key) {
		Object found = selectors.get(key);
		// A key that is not a factory, or a factory that returns null, gives null and leaves the
		// map unchanged, so a failed creation is tried again on the next lookup.
		if (found == null && key instanceof SelectorFactory) {
			StatusHandler selector = ((SelectorFactory) key).createSelector(component);
			if (selector != null) {
				selectors.put(key, selector);
				ManagedComponent main = component.mainComponent;
				if (main != null && selector instanceof Scheduler) {
					// The main component's stop stops the selector, and it completes only after
					// the selector, whose last tasks run on the component.
					main.addChild((Scheduler) selector);
					// A release is queued only when the hold was registered; if the main component
					// had already completed, no SelectorRelease is added.
					if (main.preventShutdown(selector))
						((Scheduler) selector).addStartRunnable(new SelectorRelease(main, selector));
				}
			}
			found = selector;
		}
		return found;
	}
}
