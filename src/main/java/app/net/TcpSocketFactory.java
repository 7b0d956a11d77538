/*
 * Creates TCP connect and listen operations and the TcpSelector that runs them; connect and listen
 * find this factory's selector in the socket context and submit the operation to its task runner.
 */
package app.net;

public final class TcpSocketFactory implements SocketFactory, SelectorFactory {

    public TcpSocketFactory(ConnectionFactory owner) {
        this.owner = owner;
    }

    public final void connect(IpEndpoint bindAddr, boolean persist, TcpAddress address, TcpEndpoint result) {
        TcpSelector selector = selectorOf(result.context);
        // With no selector registered for this factory in the context, the result fails with code
        // 40102 and nothing is submitted.
        if (selector == null) {
            result.failWithCode(40102);
        } else {
            ConnectOperation connectOperation = new ConnectOperation(this, selector.component, "Connect " + address.address,
                    bindAddr, selector, persist, address,
                    result);
            // The operation is attached to the result before it is submitted.
            result.addChild(connectOperation);

            selector.taskRunner.submit(connectOperation);
        }
    }

    public final Endpoint listen(SocketContext context, TcpAddress address) {
        TcpSelector selector = selectorOf(context);
        ReceiverEndpoint endpoint = new ReceiverEndpoint(context, address);
        if (selector == null) {
            endpoint.shutdownWithStatus(40102, "Cannot initialize socket system");
        } else {
            ListenTask listenTask = new ListenTask(this, context.component, "Listen " + address.address,
                    endpoint, selector, address);

            selector.taskRunner.submit(listenTask);
        }

        // The endpoint is returned even when it was already shut down for lack of a selector.
        return endpoint;
    }

    public final StatusHandler createSelector(SyncComponent hostComponent) {
        TcpSelector sel;
        try {
            sel = new TcpSelector(this, hostComponent);
        } catch (RuntimeException e) {
            SystemLog.log(e, "Cannot create selector", 10, "osf2tcp");
            sel = null;
        }

        return sel;
    }

    private TcpSelector selectorOf(SocketContext context) {
        return (TcpSelector) context.lookup(this);
    }

    public final String toString() {
        return "TCPSocketFactory" + " from " + owner;
    }

    final ConnectionFactory owner;
}
