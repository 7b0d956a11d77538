/*
 * Opens a socket and starts a connect in compute, then settles the outcome in onShutdown. An
 * immediate connect goes straight to completion, a pending one is finished through a
 * ConnectRunnable, and any failure stops the socket and fails completion.
 */
package app.net;

import java.io.IOException;

public final class ConnectOperation extends BlockingOp {
	final TcpSocketFactory factory;
	private final TcpEndpoint completion;
	private final TcpSelector selector;
	private final IpEndpoint localEndpoint;
	TcpSocketWrapper socket;
	boolean connected;
	private final boolean reuseAddress;
	private final TcpAddress target;

	@Override
	protected final PrioritizedItem compute() {
		try {
			// Without a local endpoint, the selector's factory gives a new connection; with one,
			// reuseAddress and localEndpoint are passed to openConnection.
			if (this.localEndpoint == null) {
				this.socket = new TcpSocketWrapper(this.selector,
						this.selector.connectionFactory.newConnection(), false);
			} else {
				this.socket = new TcpSocketWrapper(this.selector,
						this.selector.connectionFactory.openConnection(this.reuseAddress,
								this.localEndpoint),
						false);
			}
		} catch (IOException ex) {
			SystemLog.log(ex, "Caught while connecting to " + this.target, 15, "osf2tcp");
			// A failure to create the socket reports 40102, while a failed connect reports 40100.
			// socket stays null in this case.
			return ReasonFactory.newReason(40102, ex.getMessage());
		}
		PrioritizedItem result;
		try {
			// false means the connect is still in progress, and the result arrives later through
			// whenConnected.
			this.connected = this.socket.connect(this.target.address);
			// COMPLETED covers both an instant connect and one still pending; in onShutdown,
			// connected tells them apart.
			result = KnownReasons.COMPLETED;
		} catch (IOException ex2) {
			result = ReasonFactory.newReason(40100, ex2.getMessage());
		}
		return result;
	}

	@Override
	protected final void onShutdown() {
		if (this.isFinished() && this.connected) {
			this.completion.onConnected(this.socket);
		} else if (this.isFinished()) {
			final DeliverResultTask deliverResultTask = new DeliverResultTask(this, this.completion);
			// The same result task goes on the completion's done hook and into the connect
			// callback.
			this.completion.addStartRunnable(deliverResultTask);
			this.socket.whenConnected(new ConnectRunnable(this, this.completion, deliverResultTask));
		} else {
			// socket is null when channel creation failed.
			if (this.socket != null) {
				// The socket is stopped with this operation's child status before completion is
				// failed.
				this.socket.onStop(this.getChildStatus());
			}
			this.completion.failWithReason(this, "connecter");
		}
	}

	ConnectOperation(final TcpSocketFactory factory, final SyncComponent syncComponent, final String name,
			final IpEndpoint localEndpoint, final TcpSelector selector,
			final boolean reuseAddress, final TcpAddress target, final TcpEndpoint completion) {
		super(syncComponent, name);
		this.factory = factory;
		this.localEndpoint = localEndpoint;
		this.selector = selector;
		this.reuseAddress = reuseAddress;
		this.target = target;
		this.completion = completion;
	}
}
