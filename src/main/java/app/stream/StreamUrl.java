/*
 * Parses one url XML node into fixed url settings plus mutable play state. The object serves as
 * both a session listener and a page callback. Construction requires a playerurl attribute, reads
 * optional numeric attributes, and keeps each streamsignal child as a StreamCommand. start and
 * stop do no work themselves; they schedule UrlStartTask or UrlStopTask on the dispatcher. The
 * static accessors let those tasks reach the control session, the QoS reporter, the signals and
 * the stopped flag.
 */
package app.stream;

import app.buffer.ValueFormatException;
import app.buffer.ValueParser;
import app.collect.CircularArrayList;
import app.collect.Cursor;
import app.net.SyncComponent;
import app.net.session.SessionListener;
import app.stream.api.PageCallback;
import util.xml.AbstractXmlNode;

public final class StreamUrl implements SessionListener, PageCallback {
    private final PlaySession control;
    private final QosReporter qos;
    private final SyncComponent dispatcher;
    public final long duration;
    public final boolean playAfterBuffer;
    public final String playerUrl;
    private final long startTime;
    /**
     * Holds the StreamCommands in the order the streamsignal elements appear in the node.
     */
    private final CircularArrayList streamSignals = new CircularArrayList();
    long delay;
    final long extraLatency;
    boolean stopped;
    long seekOffset;
    protected Runnable callback = null;

    @Override
    public final void stop() {
        this.dispatcher.scheduleMT(new UrlStopTask(this));
    }

    @Override
    public final void start() {
        this.dispatcher.scheduleMT(new UrlStartTask(this));
    }

    public StreamUrl(AbstractXmlNode urlNode, QosReporter qos, PlaySession control, SyncComponent dispatcher) throws ValueFormatException {
        this.qos = qos;
        this.dispatcher = dispatcher;
        this.control = control;
        this.playerUrl = urlNode.getAttribute("playerurl", null);
        // This check comes before qos.markOpened, so a node without playerurl throws without
        // marking the reporter opened.
        if (this.playerUrl == null) {
            throw new ValueFormatException("no playerurl attribute in url");
        }
        // qos may be null, and each use of it in the constructor is guarded.
        if (qos != null) {
            qos.markOpened();
        }
        try {
            // Only the value "true", in any letter case, enables this. A missing attribute gives
            // false.
            this.playAfterBuffer = urlNode.getAttribute("playafterbuffer", "false").equalsIgnoreCase("true");
            // Each missing numeric attribute parses from "-1". For example, a node without
            // duration gives duration -1.
            this.duration = ValueParser.parseLong(urlNode.getAttribute("duration", "-1"));
            this.seekOffset = ValueParser.parseLong(urlNode.getAttribute("seekoffset", "-1"));
            this.startTime = ValueParser.parseLong(urlNode.getAttribute("starttime", "-1"));
            this.extraLatency = ValueParser.parseLong(urlNode.getAttribute("extralatency", "-1"));
            if (qos != null) {
                // When playafterbuffer is true, the stream start is not allowed yet.
                qos.streamStartAllowed = !this.playAfterBuffer;
            }
            // The signal loop is inside the try block, so a ValueFormatException from a
            // StreamCommand is also rethrown as an integer parse error.
            Cursor signals = urlNode.elementsNamed("streamsignal").cursor();
            while (signals.hasNext()) {
                this.streamSignals.add(new StreamCommand((AbstractXmlNode) signals.next()));
            }
        } catch (ValueFormatException e) {
            throw new ValueFormatException("Integer parse error in url: " + e);
        }
    }

    static PlaySession getControl(StreamUrl url) {
        return url.control;
    }

    static QosReporter getQos(StreamUrl url) {
        return url.qos;
    }

    static CircularArrayList getStreamSignals(StreamUrl url) {
        return url.streamSignals;
    }

    /**
     * Only sets the flag; it does not schedule or stop anything itself.
     */
    static void markStopped(StreamUrl url) {
        url.stopped = true;
    }

}
