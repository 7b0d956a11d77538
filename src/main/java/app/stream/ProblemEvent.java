/*
 * Wraps one Problem in an event object; only app.stream code can construct it.
 */
package app.stream;

import app.problem.Problem;

/**
 * A problem as a problem listener gets it.
 */
public final class ProblemEvent {
    public final Problem problem;

    ProblemEvent(Problem problem) {
        this.problem = problem;
    }
}
