/*
 * Resource whose stop() forwards to onStop with StopCause.STOP_CALLED.
 */
package app.net;

public abstract class NormalShutdown extends Resource implements Handler, Stoppable {
    public NormalShutdown() {
    }

    @Override
    public final void stop() {
        onStop(StopCause.STOP_CALLED);
    }
}
