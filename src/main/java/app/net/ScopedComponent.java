/*
 * A startup task for a component that also keeps a reference to its parent component.
 */
package app.net;

public final class ScopedComponent extends StartupTask {
	final SyncComponent parent;

	public ScopedComponent(final SyncComponent parent, final SyncComponent syncComponent) {
		super(syncComponent);
		this.parent = parent;
	}
}
