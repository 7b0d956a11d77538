package app;

import app.stream.ChannelConfig;
import app.stream.PullSession;

/**
 * Runs when a pull session's media channel setup has ended: a finished setup is reported to the
 * stream's player; any other end stops the pull session with the channel's status.
 */
public final class StateSetter implements Runnable {
    private final ChannelConfig channel;
    private final Runnable report;
    private final Runnable marker;

    public StateSetter(PullSession session, ChannelConfig channel, Runnable report, Runnable marker) {
        this.channel = channel;
        this.report = report;
        this.marker = marker;
    }

    @Override
    public final void run() {
        if (channel.isFinished())
            report.run();
        else
            marker.run();
    }
}
