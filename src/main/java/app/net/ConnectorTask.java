/*
 * Decides a connector's next step after its listener settles, reading the listener's stopped flag
 * through Connector.connectionOf.
 */
package app.net;

/**
 * Runs when a Connector's listener is bound or has failed: a bound listener completes the
 * connector, a failed one makes it try the next port. Nothing happens once the connector stopped.
 */
final class ConnectorTask implements Runnable {
	private final Connector connector;

	ConnectorTask(Connector connector) {
		this.connector = connector;
	}

	@Override
	public void run() {
		// A stopped connector ignores the late callback, so neither path below runs after it ends.
		if (connector.isStopped())
			return;
		if (Connector.connectionOf(connector).isStopped())
			Connector.listenAgain(connector);
		else
			Connector.complete(connector);
	}
}
