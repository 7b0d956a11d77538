/*
 * One accessor, getComponent, for code that must reach an object's owning component.
 */
package app.net;

/**
 * Gives the SyncComponent that owns an object.
 */
public interface ComponentOwner {
    SyncComponent getComponent();
}
