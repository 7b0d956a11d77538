package app.net.session;

/**
 * Marks an object that follows a session. It declares no members.
 */
public interface SessionListener {
}
