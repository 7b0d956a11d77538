package app.net;

import app.collect.CircularArrayList;

/**
 * Limits how many TCP connectors are started at once.
 */
public final class ConnectionLimiter {

	/**
	 * Queue a connector so that its start obeys the limit.
	 * @param connector the connector to start
	 * @param task the task kept with the queued start
	 */
	public final void enqueue(
		TcpEndpoint connector,
		Runnable task
	) {
		// Building the job runs the connector's pending tasks and adds a stop hook.
		final DelayedStart job = new DelayedStart(this, connector, task);
			
		synchronized (monitor) {
			waitQueue.addLast(job);
		}

		// Drained outside the lock; this may start the job just queued.
		drain(job);
	}

	/**
	 * Start or slow down waiting connectors as far as the limit allows.
	 */
	final void drain(
		DelayedStart busyStart
	) {

		while (true) {
			DelayedStart toStart = null;
			DelayedStart toSlow = null;

			synchronized (monitor) {
				if (waitQueue.isEmpty())
					break;

				// Starting
				if (activeQueue.size + limitQueue.size < limit) {
					toStart = (DelayedStart)waitQueue.removeFirst();
					activeQueue.addLast(toStart);
				} else
				// Slowing straggling
				if (waitQueue.size - limitQueue.size > 0 && !activeQueue.isEmpty()) {
					toSlow = (DelayedStart)activeQueue.removeFirst();
					limitQueue.addLast(toSlow);
				} else {
					break;
				}
			}
			
			if (toStart != null) {
				// The caller's own job starting at once is not logged as delayed.
				if (busyStart == toStart) {
					busyStart = null;
				} else {
					SystemLog.log("TcpConnectorLimiter starts delayed " + toStart.connector, 15, "TCPConLimt");
				}
				// Tasks are posted outside the lock, each on its connector's own executor.
				toStart.connector.component.scheduleMT(new StartConnectorTask(toStart));
			} else
			if (toSlow != null) {
				toSlow.connector.component.scheduleMT(new ThrottleConnectorTask(toSlow));
			}
		} 

		// Still set means the new job had to wait.
		if (busyStart != null) {
			SystemLog.log("TcpConnectorLimiter delays start of " + busyStart.connector, 15, "TCPConLimt");
		}
	}
	
	/*-------------------------------------------------------------------------------------*/

	MonitorPool monitor;
	CircularArrayList waitQueue, activeQueue, limitQueue;
	private int limit;

	/**
	 * Milliseconds a slowed connector may still take before it is stopped with 40132.
	 */
	final long timeout;

	/**
	 * @param limit the most connectors started and not yet stopped at once
	 * @param timeout milliseconds a started connector keeps its slot while others wait
	 */
	public ConnectionLimiter(int limit, long timeout) {
		this.monitor = MonitorPool.of(this);
		this.waitQueue = new CircularArrayList();
		this.activeQueue = new CircularArrayList();
		this.limitQueue = new CircularArrayList();
		this.limit = limit;
		this.timeout = timeout;
	}
}
