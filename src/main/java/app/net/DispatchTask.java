package app.net;

public final class DispatchTask implements Runnable {

	private final SocketContext owner;
	private final TcpAddress request;
	private final ConnectionPlan result;
	private final TcpEndpoint connection;

	/*--------------------------------------------------------------------------------------*/

	DispatchTask(SocketContext owner0, TcpEndpoint connection0, ConnectionPlan plan, TcpAddress request0) {
		owner = owner0;
		connection = connection0;
		result = plan;
		request = request0;
	}

	/*--------------------------------------------------------------------------------------*/

	@Override
	public final void run() {
		// Pending tasks run first and may shut the connection down, in which case nothing is
		// connected.
		owner.component.runPendingTasks();
		if (connection.isStopped()) return;

		// With a local address, connect from it with its reuse flag; otherwise connect unbound
		// without reuse.
		if (result.localAddress != null) {
			owner.system.connector.connect(result.localAddress.address, result.localAddress.reuseAddr, request, connection);
		} else {
			owner.system.connector.connect(null, false, request, connection);
		}
	}
}
