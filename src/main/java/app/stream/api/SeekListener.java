package app.stream.api;

/**
 * A listener for the seeks of a stream. It declares no members.
 */
public interface SeekListener {
}
