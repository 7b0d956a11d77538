package app.net;

public final class TcpSocketFactory implements SocketFactory, SelectorFactory {

    public TcpSocketFactory(ConnectionFactory owner) {
        this.owner = owner;
    }

    /**
     * The selector is looked up in the context attributes under this factory. Without one, the
     * callback fails with 40102 and no task is submitted.
     */
    public final void connect(IpEndpoint bindAddr, boolean persist, TcpAddress a, TcpEndpoint result) {
        TcpSelector ch = selectorOf(result.context);
        if (ch == null) {
            result.failWithCode(40102);
        } else {
            ConnectOperation connectOperation = new ConnectOperation(this, ch.component, "Connect " + a.address,
                    bindAddr, ch, persist, a,
                    result);
            // The task is attached to the callback before it is submitted to the executor.
            result.addChild(connectOperation);

            ch.taskRunner.submit(connectOperation);
        }
    }

    /**
     * Returns the endpoint at once. A missing selector is reported on the endpoint itself with
     * 40102.
     */
    public final Endpoint listen(SocketContext context, TcpAddress a) {
        TcpSelector ch = selectorOf(context);
        ReceiverEndpoint endpoint = new ReceiverEndpoint(context, a);
        if (ch == null) {
            endpoint.shutdownWithStatus(40102, "Cannot initialize socket system");
        } else {
            ListenTask listenTask = new ListenTask(this, context.component, "Listen " + a.address,
                    endpoint, ch, a);

            ch.taskRunner.submit(listenTask);
        }

        return endpoint;
    }

    /**
     * Logs and returns null when the selector cannot be opened.
     */
    public final StatusHandler createSelector(SyncComponent hostComponent) {
        TcpSelector sel;
        try {
            sel = new TcpSelector(this, hostComponent);
        } catch (RuntimeException stone) {
            SystemLog.log(stone, "Cannot create selector", 10, "osf2tcp");
            sel = null;
        }

        return sel;
    }

    private app.net.TcpSelector selectorOf(SocketContext context) {
        return (TcpSelector) context.lookup(this);
    }

    public final String toString() {
        return "TCPSocketFactory" + " from " + owner;
    }

    final ConnectionFactory owner;
}
