package app.net;

/**
 * Something whose status is followed. It declares no members.
 */
public interface Tracked {
}
