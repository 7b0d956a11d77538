package app.buffer;

/**
 * Action that does nothing.
 */
public final class NoOpRunnable
implements Runnable {
    NoOpRunnable() {
    }

    @Override
    public final void run() {
    }

    @Override
    public final String toString() {
        return "arNothingEq";
    }
}
