package app.net;

import app.buffer.Runnables;

/**
 * Listens on a port taken from a {@link PortSource}.
 */
public final class Connector extends StartupTask implements Channel {
	public Endpoint connection;

	/**
	 * The handler registered on the listening endpoint.
	 */
	private final Runnable runnable = new ConnectorTask(this);

	private SocketContext connectTarget;

	private IpAddress addressBook;

	/**
	 * The ports to try.
	 */
	private PortSource selector;

	/**
	 * Passed on as <tt>reuseAddr</tt> of the listening address.
	 */
	private boolean useFlag;

	/**
	 * If false, the listening address is wrapped in a {@link PrefixProtocol}.
	 */
	private boolean retryFlag;

	/**
	 * Implements {@link Channel}.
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
	private void connect() {
		// -1 means the port source is exhausted, which ends the connector with status 40106.
		int boundPort = selector.next();
		if (boundPort == -1) {
			shutdown(40106);
			return;
		}

		IpEndpoint endpoint = new IpEndpoint(addressBook, boundPort);
		Protocol socketAddr = new TcpAddress(endpoint, useFlag);
		// retryFlag defaults to true, so the plain TCP address is used unless it is changed.
		Protocol extended = retryFlag ? socketAddr : new PrefixProtocol(socketAddr);
		connection = extended.createListener(connectTarget);
		connection.execute(runnable);
	}

	/**
	 * Create a new listening {@link Channel}.
	 * 
	 * @param connectTarget
	 *            the socket context to listen in.
	 * @param addressBook
	 *            the IP to listen on
	 * @param selector
	 *            the ports to try
	 */
	public Connector(SocketContext connectTarget, IpAddress addressBook, PortSource selector) {
		super(connectTarget.component);
		this.connectTarget = connectTarget;
		this.addressBook = addressBook;
		this.selector = selector;
		this.useFlag = false;
		this.retryFlag = true;
		addStartRunnable(Runnables.wrapWithHandler(this, this));
	}

	@Override
	protected final void onStart() {
		// No listener is created if the task was stopped before initialisation.
		if (isStopped())
			return;
		connect();
	}

	static boolean stopWithError(Connector connector) {
		return connector.shutdown(40001);
	}

	static Endpoint connectionOf(Connector connector) {
		return connector.connection;
	}

	/**
	 * Each call takes the next port from the selector, so retries move through the port sequence.
	 */
	static void connectAgain(Connector connector) {
		connector.connect();
	}
}
