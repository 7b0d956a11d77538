package app.buffer;

import app.Action;

/**
 * Action that does nothing.
 */
public final class NothingEq
implements Action {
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
