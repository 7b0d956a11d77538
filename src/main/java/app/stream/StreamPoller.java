package app.stream;

import util.xml.XmlElement;

/**
 * Closes the stream if it is still open, then forwards all queued signals through the control
 * channel.
 */
public final class StreamPoller implements Runnable {
    
    final PlayContext stream;
    
    @Override
    public final void run() {
        if (PlayContext.getStream(stream) != null) {
            if (!PlayContext.getStream(stream).closed) {
                PlayContext.getStream(stream).close();
            }
        }
        if (!PlayContext.getSignals(stream).isEmpty()) {
            StreamCommand[] pas = new StreamCommand[PlayContext.getSignals(stream).size];
            // Snapshot and clear before sending, so every send works on a fixed set and the queue
            // is already empty.
            PlayContext.getSignals(stream).copyInto(pas);
            PlayContext.getSignals(stream).clear();
            for (int j = 0; j < pas.length; j++) {
                // First pass sends a streamsignal notice for each command that has a callback. The
                // second pass then sends every command in queue order.
                if (pas[j].callbackName != null) {
                    ControlChannel control = PlayContext.getControl(stream);
                    StreamCommand pa = pas[j];
                    XmlElement e = new XmlElement("e").setAttribute("cmd", "streamsignal");
                    if (pa.callbackName != null) {
                        e.setAttribute("xmlcallback", pa.callbackName);
                    }
                    if (-1L != -1L) {
                        e.setAttribute("playerbuffer", "-1");
                    }
                    control.send(e);
                }
            }
            for (int k = 0; k < pas.length; k++) {
                PlayContext.getControl(stream).send(pas[k].type, pas[k].data);
            }
        }
    }
    
    StreamPoller(PlayContext stream) {
        this.stream = stream;
    }
}
