package app.net;

public abstract class ConnectAttempt extends ConnectBase implements ReceiverBase, ConnectTarget {
	private ReceiverChannel connection;
	public final SocketContext connector;
	protected SocketTarget target;

	/**
	 * A second completion is a failure. A connection that arrives after this attempt stopped is
	 * cancelled. An already stopped connection fails this attempt. Otherwise it is kept and
	 * completed with 40001.
	 */
	protected final void onConnected(final ReceiverChannel connection) {
		if (this.connection != null) {
			Check.fail(this + " completed twice: " + connection + " then " + this.connection);
		}
		if (this.isStopped()) {
			Log.log("Aborted connection attempt succeeded: stopping " + connection, 15, "socksys");
			connection.cancel();
		} else if (connection.isStopped()) {
			this.failWithReason(connection, "socket");
		} else {
			this.connection = connection;
			if (this.connector.options.logging.verbose) {
				Log.log("Connection completed: for " + this.target + " use " + connection, 15, "socksys");
			}
			this.completeWithCode(40001);
		}
	}

	@Override
	public final void onStop(final StopCause stopCause) {
		this.markStopped(stopCause);
		this.stopChild(this.connection, stopCause);
		this.connection = null;
	}

	public final String toString() {
		return "ConnectingSocket:" + this.target;
	}

	protected ConnectAttempt(final SocketContext connector, final SocketTarget target) {
		super(connector.component);
		this.connector = connector;
		this.target = target;
	}

	/**
	 * An invalid code is replaced by a 40099 failure.
	 */
	public final void failWithCode(final int code) {
		if (!Reasons.isValid(code)) {
			Log.log(this + " tries to fail with strange status: " + Reasons.describe(code), 5, "socksys");
			this.failWithResult(ReasonFactory.getReason(40099));
		} else {
			this.failWithResult(ReasonFactory.getReason(code));
		}
	}

	public final void failWithReason(final TaskStatus taskStatus, final String source) {
		// Only an unsuccessful, stopped status is passed on. Anything else is logged and completed
		// with 40099.
		if (!taskStatus.isSuccess() && taskStatus.isStopped()) {
			this.failFrom(taskStatus, source);
		} else {
			Log.log(this + " tries to fail with strange status: " + taskStatus.statusText(), 5, "socksys");
			this.completeWithCode(40099);
		}
	}

	@Override
	public final void start() {
	}

	public final void failWithResult(final Outcome outcome) {
		// Success passed in as a failure becomes GenericFailure.
		if (outcome == SuccessOutcome.INSTANCE) {
			Log.log(this + " tries to fail with strange status: " + outcome, 5, "socksys");
			this.finish(GenericFailure.INSTANCE);
		} else {
			this.finish(outcome);
		}
	}

	public final void setTarget(final SocketTarget target) {
		this.target = target;
	}
}
