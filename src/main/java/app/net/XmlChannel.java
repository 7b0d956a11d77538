/*
 * Links one numbered session to the reactor: receiveXml sends through reactor.send with this id,
 * the reactor calls deliver with the peer's messages, and setReceiver chooses where those go. Both
 * directions are dropped once stopped, and shutdown reports to the reactor through closed.
 */
package app.net;

import app.net.session.Reactor;
import util.xml.XmlElement;

/**
 * One session of an XML session connection. What is given to receiveXml goes to the peer's session,
 * and what the peer sends goes to the receiver. Stopping the channel stops the session at the peer;
 * it stops when the peer stops the session or the connection ends.
 */
public final class XmlChannel extends ManagedComponent implements XmlReceiver {
    private final Reactor reactor;
    public final int id;
    private final String type;
    private XmlReceiver receiver;

    public XmlChannel(Reactor reactor, int id, String type) {
        // Runs on the reactor's component rather than one of its own.
        super(reactor.component);
        this.reactor = reactor;
        this.id = id;
        this.type = type;
    }

    public final void setReceiver(XmlReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Sends the message to the peer. Messages given after the stop are dropped.
     */
    @Override
    public final void receiveXml(XmlElement message) {
        if (!isStopped())
            reactor.send(id, message);
    }

    /**
     * Passes a message from the peer to the receiver, unless stopped.
     */
    public final void deliver(XmlElement message) {
        if (!isStopped() && receiver != null)
            receiver.receiveXml(message);
    }

    @Override
    protected final void onShutdown() {
        super.onShutdown();
        // closed removes this channel and sends a stop frame, unless the peer's stop already
        // removed it.
        reactor.closed(this);
    }

    @Override
    public final String toString() {
        return "session " + id + " (" + type + ")";
    }
}
