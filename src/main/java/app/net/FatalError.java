package app.net;

/**
 * Unchecked error thrown where an operation is refused, as WriteRejector.write does.
 */
public final class FatalError extends RuntimeException {
}
