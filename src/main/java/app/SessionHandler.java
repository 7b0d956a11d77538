package app;

/**
 * Something that handles events of a player's sessions. It declares no members.
 */
public interface SessionHandler {
}
