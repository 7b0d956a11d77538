/*
 * Routes frames by session number. receive hands an element to a known channel, stops that channel
 * on an empty frame, or creates a channel and a session for a new number opened by the peer;
 * openStream numbers this side's sessions. Channels are children of the reactor and leave the map
 * when either side stops them.
 */
package app.net.session;

import app.collect.ChainedHashMap;
import app.net.ManagedComponent;
import app.net.StopCause;
import app.net.SyncComponent;
import app.net.XmlChannel;
import app.problem.ProblemFactory;
import util.xml.XmlElement;

/**
 * Keeps the sessions of one XML session connection, each a channel under its number. A session the
 * peer opens gets its session from the session factory; its frames go out through the peer
 * (the Interpreter of the connection). Stopping the reactor stops every session; close() ends the
 * connection.
 */
public class Reactor extends ManagedComponent {
    public Interpreter peer;
    public SessionFactory sessionFactory;
    /**
     * Maps an Integer session number to its XmlChannel, for open sessions only.
     */
    private final ChainedHashMap channels = new ChainedHashMap();
    /**
     * The number of the next session this side opens: the side that accepted the connection opens
     * even numbers, the side that made it odd ones.
     */
    protected int nextId = 2;
    /**
     * The highest number the peer has opened; an unknown number at or below it belongs to a
     * finished session.
     */
    private int lastPeerId = 0;

    public Reactor(SyncComponent component) {
        super(component);
    }

    /**
     * The interpreter the frames go out through.
     */
    protected Interpreter link() {
        return peer;
    }

    /**
     * Takes a frame from the peer; a null message stops the session with a problem that may be
     * retried.
     */
    final void receive(int id, XmlElement message) {
        XmlChannel channel = (XmlChannel) channels.get(Integer.valueOf(id));
        if (channel != null) {
            if (message != null) {
                channel.deliver(message);
            } else {
                channels.remove(Integer.valueOf(id));
                channel.stopExplicit(ProblemFactory.retryableError());
            }
            return;
        }
        // Frames still on the way for a session that has stopped are dropped.
        if (message == null || id <= lastPeerId || (id - nextId) % 2 == 0)
            return;
        String type = message.getAttribute("type", null);
        if (type == null || sessionFactory == null || !message.getAttribute("cmd", "").equals("open")) {
            link().fail("Unexpected first message of session " + id + ": " + message);
            return;
        }
        lastPeerId = id;
        channel = add(id, type);
        // The session is bound to its channel before the open message is delivered, so that
        // message is the first it receives.
        sessionFactory.createSession(type).open(channel);
        channel.deliver(message);
    }

    /**
     * Opens a session of this side; its first message must be its open message.
     */
    public final XmlChannel openStream(String type) {
        // Returns the current number and advances by two: with nextId 2, this opens session 2 and
        // leaves 4.
        nextId += 2;
        return add(nextId - 2, type);
    }

    private XmlChannel add(int id, String type) {
        XmlChannel channel = new XmlChannel(this, id, type);
        channels.put(Integer.valueOf(id), channel);
        addChild(channel);
        return channel;
    }

    public final void send(int id, XmlElement message) {
        link().send(id, message);
    }

    /**
     * A channel has stopped: unless the peer stopped it or the connection is ending, the peer is
     * told.
     */
    public final void closed(XmlChannel channel) {
        // remove gives null when receive already dropped the channel on the peer's stop, so no
        // stop frame is sent back.
        if (channels.remove(Integer.valueOf(channel.id)) != null && !isStopped())
            send(channel.id, null);
    }

    /**
     * Ends the connection.
     */
    public final void close() {
        link().onStop(StopCause.STOP_CALLED);
    }
}
