/*
 * Gives subclasses empty onStop and finish, so each overrides only the notices it handles.
 */
package app.net;

/**
 * A stoppable callback whose stop and finish notices do nothing unless a subclass overrides them.
 */
public abstract class AbstractStoppable extends NormalShutdown {
    @Override
    public void onStop(StopCause stopCause) {
    }

    @Override
    public void finish() {
    }
}
