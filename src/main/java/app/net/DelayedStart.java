package app.net;

public final class DelayedStart {

	final Runnable startRunnable;
	final ConnectionLimiter owner;
	TcpConnector connector;
	Runnable task;
	private final Runnable startAction;
	long startDelay;

	/*-------------------------------------------------------------------------*/

	DelayedStart(ConnectionLimiter owner0, TcpConnector connector0, Runnable task0) {
		owner = owner0;
		startAction = new ConnectRelease(this);
		startRunnable = new DelayedStartTrigger(this);

		// Pending tasks run before the job takes the connector.
		connector0.executor.runPendingTasks();
		connector = connector0;
		task = task0;

		// The stop hook is added last, after every field is set.
		connector0.addStopHook(startAction);
	}
}
