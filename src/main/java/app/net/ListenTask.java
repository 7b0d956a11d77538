/*
 * Opens a server socket as a blocking operation and, once it completes, hands the socket to the
 * listener and arms accepting. compute opens the acceptor and returns COMPLETED, or reason 40102
 * on an IOException. On failure, onShutdown stops the socket and the listener. On success, it
 * reports the bound address when needed, posts the socket to the listener, finishes it and
 * registers an AcceptTask for ready events.
 */
package app.net;

import app.buffer.Disposables;

import java.io.IOException;

public final class ListenTask extends BlockingOp {
	ServerHandle serverSocket;
	private final ReceiverEndpoint listener;
	final TcpSocketFactory factory;
	private final TcpSelector selector;
	private final TcpAddress bindSpec;

	@Override
	protected final void onShutdown() {
		if (!this.isFinished()) {
			if (this.serverSocket != null) {
				this.serverSocket.onStop(this.getChildStatus());
			}
			this.listener.shutdown(this, "listener");
			return;
		}
		// The listener is given the local address only when it differs from the requested bind
		// address.
		final IpEndpoint local = this.serverSocket.localEndpoint();
		if (!local.sameAs(this.bindSpec.address)) {
			this.listener.onShutdown(new TcpAddress(local));
		}
		final AcceptTask acceptTask = new AcceptTask(this, this.listener);
		this.listener.post(Disposables.wrap(this.serverSocket));
		this.listener.finish();
		this.serverSocket.addReadyHandler(acceptTask);
	}

	ListenTask(final TcpSocketFactory factory, final SyncComponent syncComponent, final String name,
			final ReceiverEndpoint listener, final TcpSelector selector, final TcpAddress bindSpec) {
		super(syncComponent, name);
		this.factory = factory;
		this.listener = listener;
		this.selector = selector;
		this.bindSpec = bindSpec;
		// The listener is registered as a dependent of this task: its shutdown stops this task.
		listener.post(Disposables.wrap(this));
	}

	@Override
	protected final PrioritizedItem compute() {
		try {
			this.serverSocket = new ServerHandle(this.selector,
					this.selector.connectionFactory.openAcceptor(this.bindSpec.address, this.bindSpec.reuseAddr));
		} catch (IOException ex) {
			SystemLog.log(ex, "Cannot listen on " + this.bindSpec, 15, "osf2tcp");
			return ReasonFactory.newReason(40102, ex.getMessage());
		}
		return KnownReasons.COMPLETED;
	}
}
