package app;

import app.stream.ChannelConfig;
import app.stream.PullSession;

/**
 * Runs when a pull session's media channel setup has ended: a finished setup is reported to the
 * stream's player; any other end stops the pull session with the channel's status.
 */
public final class ChannelSetupHook implements Runnable {
    private final ChannelConfig channel;
    private final Runnable onFinished;
    private final Runnable onFailure;

    public ChannelSetupHook(PullSession session, ChannelConfig channel, Runnable onFinished, Runnable onFailure) {
        this.channel = channel;
        this.onFinished = onFinished;
        this.onFailure = onFailure;
    }

    @Override
    public final void run() {
        if (channel.isFinished())
            onFinished.run();
        else
            onFailure.run();
    }
}
