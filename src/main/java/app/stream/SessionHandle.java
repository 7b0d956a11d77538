package app.stream;

/**
 * A player-side XML session. It declares no members.
 */
public interface SessionHandle {
}
