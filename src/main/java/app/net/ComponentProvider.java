/*
 * A single-method interface that hands out a SyncComponent.
 */
package app.net;

public abstract interface ComponentProvider {
	SyncComponent getComponent();
}
