package app.player.setup;

import app.player.setup.callback.PlayerListener;
import app.stream.api.PageCallback;

/**
 * Forwards engine events to a PlayerListener. The downtime id and config host strings are dropped,
 * because the listener takes only the flags and values.
 */
public final class EventForwarder implements app.stream.listeners.PlayerListener {
    private final PlayerListener sink;
    final StreamHandle owner;

    @Override
    public final void resolvedNoSeek(boolean isKnown, String downtimeId) {
        this.sink.onDowntime(isKnown);
    }

    @Override
    public final void newUrl(String rootPageId, long depth, PageCallback page) {
        // Each page gets a new adapter, so the listener only ever sees PageHandle start and stop.
        this.sink.onPage(rootPageId, depth, new PageCallbackAdapter(this, page));
    }

    @Override
    public final void resolvedNativeSeek(boolean isKnown, String configHost) {
        this.sink.onConfig(isKnown);
    }

    public EventForwarder(StreamHandle owner2, PlayerListener sink2) {
        this.owner = owner2;
        this.sink = sink2;
    }

    @Override
    public final void durationChanged(long bytesReceived) {
        this.sink.onBytesReceived(bytesReceived);
    }

    @Override
    public final void resolvedOsaSeek(boolean isKnown, long status, String configHost) {
        this.sink.onStatus(isKnown, status);
    }
}
