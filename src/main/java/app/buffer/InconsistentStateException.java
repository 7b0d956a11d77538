package app.buffer;

/**
 * Thrown when a data structure finds its own links out of step, for example an entry missing
 * from its hash bucket.
 */
public class InconsistentStateException extends IllegalStateException {
    public InconsistentStateException() {
    }
}
