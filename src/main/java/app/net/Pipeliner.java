/*
 * Ties a managed component to a peer, to the connected duplex pipe and to an optional status
 * handler. Static helpers let package code set and read these fields. On shutdown, after the base
 * class's own steps, the component's child status goes to the handler.
 */
package app.net;

/**
 * A component that works over one connected channel to a peer. Once connected, the channel is
 * attached as its pipe, and the channel is stopped when the component has stopped.
 */
public abstract class Pipeliner extends ManagedComponent {
    private final Object peer;
    private DuplexChannel pipe;
    private StatusHandler channel;

    protected Pipeliner(SyncComponent component, Object peer) {
        super(component);
        this.peer = peer;
    }

    static void attach(Pipeliner pipeliner, DuplexChannel pipe) {
        pipeliner.pipe = pipe;
    }

    static void attach(Pipeliner pipeliner, StatusHandler channel) {
        pipeliner.channel = channel;
    }

    /**
     * String.valueOf turns a null peer into the text "null" instead of throwing.
     */
    static String describePeer(Pipeliner pipeliner) {
        return String.valueOf(pipeliner.peer);
    }

    static DuplexChannel getPipe(Pipeliner pipeliner) {
        return pipeliner.pipe;
    }

    @Override
    protected void onShutdown() {
        super.onShutdown();
        // Until attach sets a handler, shutdown runs only the base class's steps.
        if (channel != null)
            channel.onStop(getChildStatus());
    }
}
