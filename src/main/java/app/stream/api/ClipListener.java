package app.stream.api;

/**
 * A listener for the clips of a stream. It declares no members.
 */
public interface ClipListener {
}
