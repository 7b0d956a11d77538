package app.player.setup;

import app.player.setup.callback.PlayerListener;
import app.stream.api.PageCallback;

/**
 * Forwards engine events to a PlayerListener. The seek text and offset strings are dropped,
 * because the listener takes only the flags and values.
 */
public final class EventForwarder implements app.stream.listeners.PlayerListener {
    private final PlayerListener sink;
    final StreamHandle owner;

    @Override
    public final void resolvedNoSeek(boolean issued, String text) {
        this.sink.onDowntime(issued);
    }

    @Override
    public final void newUrl(String rootPageId, long depth, PageCallback page) {
        // Each page gets a new adapter, so the listener only ever sees PageHandle start and stop.
        this.sink.onPage(rootPageId, depth, new PageCallbackAdapter(this, page));
    }

    @Override
    public final void resolvedNativeSeek(boolean issued, String text) {
        this.sink.onConfig(issued);
    }

    public EventForwarder(StreamHandle owner, PlayerListener sink) {
        this.owner = owner;
        this.sink = sink;
    }

    @Override
    public final void durationChanged(long duration) {
        this.sink.onBytesReceived(duration);
    }

    @Override
    public final void resolvedOsaSeek(boolean issued, long seekTo, String offset) {
        this.sink.onStatus(issued, seekTo);
    }
}
