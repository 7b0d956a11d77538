/*
 * Reactor.receive calls createSession(type).open(channel) and only then delivers the open message;
 * XmlSession implements it.
 */
package app.net.session;

import app.net.Scheduler;
import app.net.XmlChannel;

/**
 * A session made by a SessionFactory for a session the peer opens. The reactor binds it to its
 * channel before handing it the open message.
 */
public interface Session extends Scheduler {
    void open(XmlChannel channel);
}
