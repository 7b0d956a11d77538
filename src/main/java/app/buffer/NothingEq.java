package app.buffer;

/**
 * Action that does nothing.
 */
public final class NothingEq
implements Runnable {
    NothingEq() {
    }

    @Override
    public final void run() {
    }

    @Override
    public final String toString() {
        return "arNothingEq";
    }
}
