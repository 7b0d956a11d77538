/*
 * open stores the channel, makes this session its receiver and attaches the channel as a child;
 * received elements reach handleMessage only while the session is not stopped.
 */
package app.net.session;

import app.net.ManagedComponent;
import app.net.SyncComponent;
import app.net.XmlChannel;
import app.net.XmlReceiver;
import util.xml.XmlElement;

/**
 * Base of a session the peer opens: its messages arrive at handleMessage, starting with the open
 * message, and send goes back to the peer's session. It and its channel stop together.
 */
public abstract class XmlSession extends ManagedComponent implements Session, XmlReceiver {
    private XmlChannel channel;

    protected XmlSession(SyncComponent component) {
        super(component);
    }

    protected abstract void handleMessage(XmlElement message);

    @Override
    public final void open(XmlChannel channel) {
        this.channel = channel;
        channel.setReceiver(this);
        addAndAttach(channel);
    }

    @Override
    public final void receiveXml(XmlElement message) {
        if (!isStopped())
            handleMessage(message);
    }

    /**
     * Messages sent before the session is open or after it stopped are dropped.
     */
    public final void send(XmlElement message) {
        // Before open, channel is null; the case after a stop is handled by XmlChannel.receiveXml.
        if (channel != null)
            channel.receiveXml(message);
    }
}
