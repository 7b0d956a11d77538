/*
 * compute runs one accept and returns a reason, and onShutdown then acts on it. A failure shuts
 * the listener down; a success delivers any socket and arms the task again.
 */
package app.net;

import java.io.IOException;

/**
 * Accepts one connection on a listener's server socket off the component thread, then hands it to
 * the listener (with no data read yet) and arms the accept task again. A failed accept fails the
 * listener.
 */
final class AcceptOperation extends BlockingOp {
	private final ReceiverEndpoint listener;
	private final ServerHandle server;
	private final AcceptTask task;
	/**
	 * Set only when accept returned a socket; otherwise it stays null.
	 */
	private TcpSocketWrapper accepted;

	AcceptOperation(ReceiverEndpoint listener, ServerHandle server, AcceptTask task, String description) {
		super(listener.component, description);
		this.listener = listener;
		this.server = server;
		this.task = task;
	}

	@Override
	protected PrioritizedItem compute() {
		try {
			SocketConnection socket = server.acceptor.accept();
			if (socket != null)
				accepted = new TcpSocketWrapper(server.owner, socket, true);
		} catch (IOException ex) {
			SystemLog.log(ex, "Cannot accept on " + server, 15, "osf2tcp");
			// The IOException message becomes the reason text, under code 40102.
			return ReasonFactory.newReason(40102, ex.getMessage());
		}
		return KnownReasons.COMPLETED;
	}

	@Override
	protected void onShutdown() {
		if (!isFinished()) {
			listener.shutdown(this, "accept");
			return;
		}
		// Null when the ready notice had no connection behind it.
		if (accepted != null)
			listener.onReceive(null, accepted);
		// If the listener was stopped in the meantime, the task is not armed again, so no further
		// accepts follow.
		if (!listener.isStopped())
			server.addReadyHandler(task);
	}
}
