package app.net;

/**
 * Something that can be started. It declares no members.
 */
public interface Startable {
}
