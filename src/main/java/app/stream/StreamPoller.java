package app.stream;

import util.xml.XmlElement;

/**
 * Reports the stream start to QoS unless done, then forwards all queued signals through the control
 * channel.
 */
public final class StreamPoller implements Runnable {
    
    final StreamUrl stream;
    
    @Override
    public final void run() {
        if (StreamUrl.getQos(stream) != null) {
            if (!StreamUrl.getQos(stream).streamStartReported) {
                StreamUrl.getQos(stream).reportStreamStart();
            }
        }
        if (!StreamUrl.getStreamSignals(stream).isEmpty()) {
            StreamCommand[] pas = new StreamCommand[StreamUrl.getStreamSignals(stream).size];
            // Snapshot and clear before sending, so every send works on a fixed set and the queue
            // is already empty.
            StreamUrl.getStreamSignals(stream).copyInto(pas);
            StreamUrl.getStreamSignals(stream).clear();
            for (int j = 0; j < pas.length; j++) {
                // First pass sends a streamsignal notice for each command that has a callback. The
                // second pass then sends every command in queue order.
                if (pas[j].callbackName != null) {
                    PlaySession control = StreamUrl.getControl(stream);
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
                StreamUrl.getControl(stream).send(pas[k].type, pas[k].data);
            }
        }
    }
    
    StreamPoller(StreamUrl stream) {
        this.stream = stream;
    }
}
