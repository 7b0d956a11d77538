/*
 * Flushes a StreamUrl's pending work when it starts: a single QoS start report, then every queued
 * StreamCommand to the control PlaySession. Each command with a callback name first gets a
 * streamsignal element naming that callback. After all of those, every command goes out as its
 * type and data.
 */
package app.stream;

import util.xml.XmlElement;

/**
 * Reports the stream start to QoS unless done, then forwards all queued signals through the control
 * channel.
 */
public final class UrlStartTask implements Runnable {
    
    final StreamUrl stream;
    
    @Override
    public final void run() {
        // With no QoS object there is no report at all, but the signal flush below still runs.
        if (StreamUrl.getQos(stream) != null) {
            if (!StreamUrl.getQos(stream).streamStartReported) {
                StreamUrl.getQos(stream).reportStreamStart();
            }
        }
        if (!StreamUrl.getStreamSignals(stream).isEmpty()) {
            // Sized from the queue's size field, so copyInto fills every slot and the array holds
            // no nulls.
            StreamCommand[] commands = new StreamCommand[StreamUrl.getStreamSignals(stream).size];
            // Snapshot and clear before sending, so every send works on a fixed set and the queue
            // is already empty.
            StreamUrl.getStreamSignals(stream).copyInto(commands);
            StreamUrl.getStreamSignals(stream).clear();
            for (int j = 0; j < commands.length; j++) {
                // First pass sends a streamsignal notice for each command that has a callback. The
                // second pass then sends every command in queue order.
                if (commands[j].callbackName != null) {
                    PlaySession control = StreamUrl.getControl(stream);
                    StreamCommand command = commands[j];
                    // Example: three queued commands, two of them with callbacks, send two
                    // streamsignal elements and then all three commands.
                    XmlElement e = new XmlElement("e").setAttribute("cmd", "streamsignal");
                    if (command.callbackName != null) {
                        e.setAttribute("xmlcallback", command.callbackName);
                    }
                    if (-1L != -1L) {
                        e.setAttribute("playerbuffer", "-1");
                    }
                    control.send(e);
                }
            }
            for (int k = 0; k < commands.length; k++) {
                StreamUrl.getControl(stream).send(commands[k].type, commands[k].data);
            }
        }
    }
    
    UrlStartTask(StreamUrl stream) {
        this.stream = stream;
    }
}
