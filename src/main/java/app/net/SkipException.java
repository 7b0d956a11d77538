package app.net;

/**
 * Leaves a Terminator step that has nothing to do.
 */
final class SkipException extends RuntimeException {
}
