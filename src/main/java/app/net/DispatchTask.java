/*
 * Scheduled step that starts the TCP connect for one connection: it first runs the component's
 * pending tasks, then skips a stopped connection, then passes the plan's local bind address and
 * reuse flag, when set, to the system connector.
 */
package app.net;

public final class DispatchTask implements Runnable {

	private final SocketContext owner;
	private final TcpAddress request;
	private final ConnectionPlan plan;
	private final TcpEndpoint connection;

	/*--------------------------------------------------------------------------------------*/

	DispatchTask(SocketContext owner, TcpEndpoint connection, ConnectionPlan plan, TcpAddress request) {
		this.owner = owner;
		this.connection = connection;
		this.plan = plan;
		this.request = request;
	}

	/*--------------------------------------------------------------------------------------*/

	@Override
	public final void run() {
		owner.component.runPendingTasks();
		// The connection may have been stopped after this task was scheduled; then no connect is
		// made.
		if (connection.isStopped()) return;

		if (plan.localAddress != null) {
			owner.system.connector.connect(plan.localAddress.address, plan.localAddress.reuseAddr, request, connection);
		} else {
			// Without a local address the connect binds nowhere specific and address reuse is off.
			owner.system.connector.connect(null, false, request, connection);
		}
	}
}
