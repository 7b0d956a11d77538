package app.net;

import app.buffer.Disposables;

import java.io.IOException;

public final class ListenTask extends BlockingOp {
	ServerHandle serverSocket;
	private final ReceiverEndpoint listener;
	final TcpSocketFactory factory;
	private final TcpSelector config;
	private final TcpAddress bindSpec;

	@Override
	protected final void onFinished() {
		// On failure, the server handle is stopped if it was created, then the listener is failed.
		if (!this.isSuccess()) {
			if (this.serverSocket != null) {
				this.serverSocket.stop(this.getStopCause());
			}
			this.listener.failWithReason(this, "listener");
			return;
		}
		final Endpoint2 local = this.serverSocket.localEndpoint();
		// If the bound endpoint differs from the requested one, for example because the system
		// chose the port, the listener records the actual address.
		if (!local.sameAs(this.bindSpec.address)) {
			this.listener.localAddress = new TcpAddress(local);
		}
		final AcceptTask acceptTask = new AcceptTask(this, this.listener);
		// The server handle becomes a listener resource before the listener is marked open and
		// before accepting begins.
		this.listener.addResource(Disposables.wrap(this.serverSocket));
		this.listener.markOpen();
		this.serverSocket.addReadyHandler(acceptTask);
	}

	ListenTask(final TcpSocketFactory factory, final SyncComponent syncComponent, final String name,
			final ReceiverEndpoint listener, final TcpSelector config, final TcpAddress bindSpec) {
		super(syncComponent, name);
		this.factory = factory;
		this.listener = listener;
		this.config = config;
		this.bindSpec = bindSpec;
		// The listener is registered as a dependent of this task.
		this.addDependent(listener);
	}

	@Override
	protected final Outcome compute() {
		// An IOException becomes a failure outcome that carries the exception message.
		try {
			this.serverSocket = new ServerHandle(this.config,
					this.config.socketProvider.newServerChannel(this.bindSpec.address, this.bindSpec.reuseAddr));
		} catch (IOException ex) {
			Log.log(ex, "Cannot listen on " + this.bindSpec, 15, "osf2tcp");
			return ReasonFactory.newReason(40102, ex.getMessage());
		}
		return SuccessOutcome.INSTANCE;
	}
}
