package app.net;

import java.io.IOException;

public final class ConnectTask2 extends BlockingOp {
	final TcpSocketFactory factory;
	private final TcpEndpoint completion;
	private final TcpSelector config;
	private final Endpoint2 endpoint;
	TcpSocketWrapper connector;
	boolean connected;
	private final boolean secure;
	private final TcpAddress bindSpec;

	@Override
	protected final PrioritizedItem compute() {
		try {
			if (this.endpoint == null) {
				this.connector = new TcpSocketWrapper(this.config,
						this.config.connectionFactory.newConnection(), false);
			} else {
				this.connector = new TcpSocketWrapper(this.config,
						this.config.connectionFactory.openConnection(this.secure,
								this.endpoint),
						false);
			}
		} catch (IOException ex) {
			SystemLog.log(ex, "Caught while connecting to " + this.bindSpec, 15, "osf2tcp");
			return ReasonFactory.newReason(40102, ex.getMessage());
		}
		PrioritizedItem result;
		try {
			final TcpSocketWrapper connector = this.connector;
			final Endpoint2 address = this.bindSpec.address;
			// false means the connect is still in progress, and the result arrives later through
			// whenConnected.
			this.connected = connector.connect(address);
			result = KnownReasons.COMPLETED;
		} catch (IOException ex2) {
			result = ReasonFactory.newReason(40100, ex2.getMessage());
		}
		return result;
	}

	@Override
	protected final void onShutdown() {
		if (this.isFinished() && this.connected) {
			this.completion.onConnected(this.connector);
		} else if (this.isFinished()) {
			final DeliverResultTask deliverResultTask = new DeliverResultTask(this, this.completion);
			// The same result task goes on the completion's done hook and into the connect
			// callback.
			this.completion.addStartRunnable(deliverResultTask);
			this.connector.whenConnected(new ConnectRunnable(this, this.completion, deliverResultTask));
		} else {
			// connector is null when channel creation failed.
			if (this.connector != null) {
				this.connector.onStop(this.getChildStatus());
			}
			this.completion.failWithReason(this, "connecter");
		}
	}

	ConnectTask2(final TcpSocketFactory factory, final SyncComponent syncComponent, final String name,
			final Endpoint2 endpoint, final TcpSelector config,
			final boolean secure, final TcpAddress bindSpec, final TcpEndpoint completion) {
		super(syncComponent, name);
		this.factory = factory;
		this.endpoint = endpoint;
		this.config = config;
		this.secure = secure;
		this.bindSpec = bindSpec;
		this.completion = completion;
	}
}
