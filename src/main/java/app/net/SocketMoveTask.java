package app.net;

import app.buffer.OctoBuffer;
import java.io.IOException;
import java.util.Objects;

/**
 * Moves a socket to another component's selector. The first run queues the move and the second run
 * rewraps the endpoint.
 */
public final class SocketMoveTask implements Runnable {

	private final SyncComponent source;
	final TcpSocketWrapper owner;
	private final ResultHandler target;
	private final OctoBuffer buffer;
	boolean firstRun;
	final Runnable retryTask;


	SocketMoveTask(TcpSocketWrapper c, SyncComponent cc, ResultHandler cb, OctoBuffer b) {
		this.owner = c;
		this.source = cc;
		this.target = cb;
		this.buffer = b;
		this.firstRun = true;
		this.retryTask = new DisposeTask(c.endpoint);
	}

	@Override
	public final void run() {
		// The destination is resolved through the factory key. If it is missing or in another
		// group, the move falls back.
		TcpSelector f2 = (TcpSelector) this.source.sockets().lookup(this.owner.factory.socketFactory);
		if (f2 == null)
		{
			SystemLog.log(("Move failed: Dest factory is null. Src is " + this.owner.factory.connectionFactory), 10,
					"TcpSel");
			this.fallbackMove();
		}
		else if (f2.connectionFactory != this.owner.factory.connectionFactory)
		{
			SystemLog.log(
					"Cannot move from " + this.owner.factory.connectionFactory + " to " + f2.connectionFactory, 5,
					"TcpSel");
			this.fallbackMove();
		}
		else if (this.firstRun)
		{
			// firstRun is cleared before the source is drained, so the next run takes the rewrap
			// branch.
			TcpSelector.addPending(f2, this);
			this.firstRun = false;
			this.source.runPendingTasks();
			this.source.exitListener.addAction(this.retryTask);
		}
		else
		{
			this.source.removeHook(this.retryTask);
			TcpSocketWrapper newChan;
			try
			{
				// The new wrapper reuses the same endpoint and reads its addresses afresh.
				newChan = new TcpSocketWrapper(Objects.requireNonNull(f2), this.owner.endpoint, true);
			}
			catch (IOException h)
			{
				SystemLog.log((h), "Move failed: could not create new socket wrapper", 12,
						"TcpSel");
				this.fallbackMove();
				return;
			}
			this.target.onReceive(this.buffer, newChan);
		}
	}

	/**
	 * Disposes the endpoint and resumes with a Connection built from the stored addresses.
	 */
	private void fallbackMove() {
		this.owner.endpoint.dispose();
		this.target.onReceive(this.buffer, new Connection(this.source, null, new TcpAddress(this.owner.localAddress),
						this.owner.remoteEndpoint()));
	}
}
