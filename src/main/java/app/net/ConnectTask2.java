package app.net;

import java.io.IOException;

public final class ConnectTask2 extends BlockingOp {
	final TcpSocketFactory factory;
	private final ConnectHandle completion;
	private final TcpSelector config;
	private final Endpoint2 endpoint;
	IpConnection connector;
	boolean connected;
	private final boolean secure;
	private final TcpAddress bindSpec;

	@Override
	protected final Outcome compute() {
		try {
			if (this.endpoint == null) {
				this.connector = new IpConnection(this.config,
						this.config.socketProvider.newChannel(), false);
			} else {
				this.connector = new IpConnection(this.config,
						this.config.socketProvider.newBoundChannel(this.secure,
								this.endpoint),
						false);
			}
		} catch (IOException ex) {
			Log.log(ex, "Caught while connecting to " + this.bindSpec, 15, "osf2tcp");
			return ReasonFactory.newReason(40102, ex.getMessage());
		}
		Outcome result;
		try {
			final IpConnection connector = this.connector;
			final Endpoint2 address = this.bindSpec.address;
			// false means the connect is still in progress, and the result arrives later through
			// whenConnected.
			this.connected = connector.connect(connector.selector.toSocketAddress(address));
			result = SuccessOutcome.INSTANCE;
		} catch (IOException ex2) {
			result = ReasonFactory.newReason(40100, ex2.getMessage());
		}
		return result;
	}

	@Override
	protected final void onFinished() {
		if (this.isSuccess() && this.connected) {
			this.completion.onConnected(this.connector);
		} else if (this.isSuccess()) {
			final DeliverResultTask deliverResultTask = new DeliverResultTask(this, this.completion);
			// The same result task goes on the completion's done hook and into the connect
			// callback.
			this.completion.onDone(deliverResultTask);
			this.connector.whenConnected(new ConnectRunnable(this, this.completion, deliverResultTask));
		} else {
			// connector is null when channel creation failed.
			if (this.connector != null) {
				this.connector.stop(this.getStopCause());
			}
			this.completion.failWithReason(this, "connecter");
		}
	}

	ConnectTask2(final TcpSocketFactory factory, final SyncComponent syncComponent, final String name,
			final Endpoint2 endpoint, final TcpSelector config,
			final boolean secure, final TcpAddress bindSpec, final ConnectHandle completion) {
		super(syncComponent, name);
		this.factory = factory;
		this.endpoint = endpoint;
		this.config = config;
		this.secure = secure;
		this.bindSpec = bindSpec;
		this.completion = completion;
	}
}
