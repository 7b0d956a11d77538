package app.net;

import java.io.IOException;

public final class TcpSocketFactory implements SocketFactory, SelectorFactory {

    public TcpSocketFactory(ConnectionFactory owner) {
        this.owner = owner;
    }

    /**
     * The selector is looked up in the context attributes under this factory. Without one, the
     * callback fails with 40102 and no task is submitted.
     */
    public final void listen(Endpoint2 bindAddr, boolean persist, TcpAddress a, ConnectCallback result) {
        TcpSelector ch = selectorOf(result.context);
        if (ch == null) {
            result.fail(40102);
        } else {
            ConnectTask2 connectTask2 = new ConnectTask2(this, ch.compo, "Connect " + a.address,
                    bindAddr, ch, persist, a,
                    result);
            // The task is attached to the callback before it is submitted to the executor.
            result.attach(connectTask2);

            ch.executor.submit(connectTask2);
        }
    }

    /**
     * Returns the endpoint at once. A missing selector is reported on the endpoint itself with
     * 40102.
     */
    public final Endpoint connect(SocketContext context, TcpAddress a) {
        TcpSelector ch = selectorOf(context);
        ReceiverEndpoint endpoint = new ReceiverEndpoint(context, a);
        if (ch == null) {
            endpoint.fail(40102, "Cannot initialize socket system");
        } else {
            ListenTask listenTask = new ListenTask(this, context.attributes, "Listen " + a.address,
                    endpoint, ch, a);

            ch.executor.submit(listenTask);
        }

        return endpoint;
    }

    /**
     * Logs and returns null when the selector cannot be opened.
     */
    public final DuplexChannel2 createSelector(SyncComponent hostComponent) {
        TcpSelector sel;
        try {
            sel = new TcpSelector(this, hostComponent);
        } catch (IOException stone) {
            SystemLog.log(stone, "Cannot create selector", 10, "osf2tcp");
            sel = null;
        }

        return sel;
    }

    private app.net.TcpSelector selectorOf(SocketContext context) {
        return (TcpSelector) context.attributes.lookup(this);
    }

    public final String toString() {
        return "TCPSocketFactory" + " from " + owner;
    }

    final ConnectionFactory owner;
}
