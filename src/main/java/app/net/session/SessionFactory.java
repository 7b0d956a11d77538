/*
 * Reactor calls createSession with the open message's type attribute, once per session.
 */
package app.net.session;

/**
 * Makes the session for each session the peer opens, by the type in its open message.
 */
public interface SessionFactory {
    Session createSession(String sessionType);
}
