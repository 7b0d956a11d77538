/*
 * A single method; each call receives one ProblemEvent wrapping one Problem.
 */
package app.stream.listeners;

import app.stream.ProblemEvent;

/**
 * Told of each problem of the player system or of a stream.
 */
public interface ProblemListener {
    void onError(ProblemEvent event);
}
