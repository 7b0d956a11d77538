package app.stream.api;

/**
 * The engine a client session plays through. It declares no members.
 */
public interface PlayerEngine {
}
