package app.net;

public final class DelayedStart {

	final Runnable startRunnable;
	final ConnectionLimiter owner;
	TcpEndpoint connector;
	Runnable task;
	private final Runnable release;
	long startDelay;

	/**
	 * The timeout armed for the job once it is slowed; cancelled when the job is released.
	 */
	Runnable token;

	/*-------------------------------------------------------------------------*/

	DelayedStart(ConnectionLimiter owner, TcpEndpoint connector, Runnable task) {
		this.owner = owner;
		release = new ConnectRelease(this);
		startRunnable = new DelayedStartTrigger(this);

		// Pending tasks run before the job takes the connector.
		connector.component.runPendingTasks();
		this.connector = connector;
		this.task = task;

		// The stop hook is added last, after every field is set.
		connector.addStartRunnable(release);
	}
}
