package app.stream.api;

/**
 * Statistics of a stream session, as reported with its stream id. It declares no members.
 */
public interface SessionStats {
}
