package app.net;

import app.buffer.Runnables;

/**
 * Listens on a port taken from a {@link PortSource}.
 */
public final class Connector extends StartupTask implements StopListener {
	public Endpoint connection;

	/**
	 * The handler registered on the listening endpoint.
	 */
	private final Runnable runnable = new ConnectorTask(this);

	private SocketContext context;

	private IpAddress address;

	/**
	 * The ports to try.
	 */
	private PortSource ports;

	/**
	 * Passed on as <tt>reuseAddr</tt> of the listening address.
	 */
	private boolean reuseAddress;

	/**
	 * If false, the listening address is wrapped in a {@link PrefixProtocol}.
	 */
	private boolean plainTcp;

	/**
	 * Implements {@link StopListener}.
	 */
	@Override
	public final void onEvent(StopCause reason) {
		// This connector is stopped before the listening endpoint.
		onStop(reason);
		notifyChild(connection, reason);
	}
	

	/**
	 * Listens on the next port, or shuts down when no ports are left.
	 */
	private void listen() {
		// -1 means the port source is exhausted, which ends the connector with status 40106.
		int boundPort = ports.next();
		if (boundPort == -1) {
			shutdown(40106);
			return;
		}

		IpEndpoint endpoint = new IpEndpoint(address, boundPort);
		Protocol socketAddr = new TcpAddress(endpoint, reuseAddress);
		// plainTcp defaults to true, so the plain TCP address is used unless it is changed.
		Protocol extended = plainTcp ? socketAddr : new PrefixProtocol(socketAddr);
		connection = extended.createListener(context);
		connection.execute(runnable);
	}

	/**
	 * Create a new listening connector.
	 * 
	 * @param context
	 *            the socket context to listen in.
	 * @param address
	 *            the IP to listen on
	 * @param ports
	 *            the ports to try
	 */
	public Connector(SocketContext context, IpAddress address, PortSource ports) {
		super(context.component);
		this.context = context;
		this.address = address;
		this.ports = ports;
		this.reuseAddress = false;
		this.plainTcp = true;
		addStartRunnable(Runnables.wrapWithHandler(this, this));
	}

	@Override
	protected final void onStart() {
		// No listener is created if the task was stopped before initialisation.
		if (isStopped())
			return;
		listen();
	}

	static boolean complete(Connector connector) {
		return connector.shutdown(40001);
	}

	static Endpoint connectionOf(Connector connector) {
		return connector.connection;
	}

	/**
	 * Each call takes the next port from the port source, so retries move through the port sequence.
	 */
	static void listenAgain(Connector connector) {
		connector.listen();
	}
}
