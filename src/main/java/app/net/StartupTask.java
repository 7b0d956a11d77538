/*
 * Adds nothing to ManagedComponent but a constructor, which binds the task to the given component.
 */
package app.net;

/**
 * Base of the tasks a component starts (listeners, pools): a ManagedComponent on that component's
 * thread.
 */
public abstract class StartupTask extends ManagedComponent {
    protected StartupTask(SyncComponent component) {
        super(component);
    }
}
