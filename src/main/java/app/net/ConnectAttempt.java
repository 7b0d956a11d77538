/*
 * Tracks one outgoing connection attempt as a managed component. onConnected keeps the first live
 * connection and shuts down with code 40001, while the fail methods stop the attempt with a
 * reason. When it stops, the held connection is notified with the same cause and released.
 */
package app.net;

public abstract class ConnectAttempt extends ManagedComponent {
	private ReceiverChannel connection;
	public final SocketContext context;
	protected Protocol target;

	/**
	 * A second completion is a failure. A connection that arrives after this attempt stopped is
	 * cancelled, and one that is already stopped passes its status on as this attempt's failure.
	 */
	protected final void onConnected(final ReceiverChannel connection) {
		if (this.connection != null) {
			Check.fail(this + " completed twice: " + connection + " then " + this.connection);
		}
		if (this.isStopped()) {
			SystemLog.log("Aborted connection attempt succeeded: stopping " + connection, 15, "socksys");
			connection.cancel();
		} else if (connection.isStopped()) {
			this.failWithReason(connection, "socket");
		} else {
			this.connection = connection;
			if (this.context.system.config.debug) {
				SystemLog.log("Connection completed: for " + this.target + " use " + connection, 15, "socksys");
			}
			this.shutdown(40001);
		}
	}

	/**
	 * The child is notified before the field is cleared, so getConnection returns null after
	 * stopping.
	 */
	@Override
	public final void onStop(final StopCause stopCause) {
		this.stopExplicit(stopCause);
		this.notifyChild(this.connection, stopCause);
		this.connection = null;
	}

	public final String toString() {
		return "ConnectingSocket:" + this.target;
	}

	protected ConnectAttempt(final SocketContext context, final Protocol target) {
		super(context.component);
		this.context = context;
		this.target = target;
	}

	/**
	 * Only shutdown codes are used as given; any other code is logged and replaced by reason
	 * 40099.
	 */
	public final void failWithCode(final int code) {
		if (!StatusCodes.isShutdownCode(code)) {
			SystemLog.log(this + " tries to fail with strange status: " + StatusCodes.describe(code), 5, "socksys");
			this.failWithResult(ReasonFactory.getReason(40099));
		} else {
			this.failWithResult(ReasonFactory.getReason(code));
		}
	}

	/**
	 * A status that is still running and unfinished is taken over as it is; any other status is
	 * logged and ends this attempt with code 40099.
	 */
	public final void failWithReason(final TaskStatus taskStatus, final String source) {
		if (!taskStatus.isFinished() && taskStatus.isRunning()) {
			this.takeOverStatus(taskStatus, source);
		} else {
			SystemLog.log(this + " tries to fail with strange status: " + taskStatus.getStatusText(), 5, "socksys");
			this.shutdown(40099);
		}
	}

	@Override
	public final void onStart() {
	}

	public final void failWithResult(final PrioritizedItem outcome) {
		// Success passed in as a failure becomes the generic NONE failure.
		if (outcome == KnownReasons.COMPLETED) {
			SystemLog.log(this + " tries to fail with strange status: " + outcome, 5, "socksys");
			this.stopExplicit(KnownReasons.NONE);
		} else {
			this.stopExplicit(outcome);
		}
	}

	/**
	 * The connection once completed, else null; it is dropped again when this attempt stops.
	 */
	public final ReceiverChannel getConnection() {
		return this.connection;
	}

	public final void setTarget(final Protocol target) {
		this.target = target;
	}
}
