/*
 * Adapts an engine PageCallback to the PageHandle interface by passing start and stop straight to
 * the wrapped callback. EventForwarder.newUrl builds one for each new page.
 */
package app.player.setup;

import app.player.setup.callback.PageHandle;
import app.stream.api.PageCallback;

public final class PageCallbackAdapter implements PageHandle {
    final EventForwarder bridge;
    private final PageCallback listener;

    @Override
    public final void start() {
        this.listener.start();
    }

    @Override
    public final void stop() {
        this.listener.stop();
    }

    PageCallbackAdapter(EventForwarder bridge, PageCallback listener) {
        this.bridge = bridge;
        this.listener = listener;
    }

}
