/*
 * Moves a TCP socket to another component in two runs on that component. The first run queues this
 * task with the matching TcpSelector and hooks retryTask on the component's exit. The second run
 * removes that hook and rewraps the socket under the selector. A missing or mismatched selector,
 * or a failed rewrap, falls back to disposing the socket and delivering a plain Connection.
 */
package app.net;

import app.buffer.OctoBuffer;
import java.io.IOException;

public final class SocketMoveTask implements Runnable {

	private final SyncComponent source;
	final TcpSocketWrapper owner;
	private final ResultHandler target;
	private final OctoBuffer buffer;
	boolean firstRun;
	final Runnable retryTask;


	SocketMoveTask(TcpSocketWrapper owner, SyncComponent source, ResultHandler target, OctoBuffer buffer) {
		this.owner = owner;
		this.source = source;
		this.target = target;
		this.buffer = buffer;
		this.firstRun = true;
		this.retryTask = new DisposeTask(owner.endpoint);
	}

	@Override
	public final void run() {
		TcpSelector dest = (TcpSelector) this.source.sockets().lookup(this.owner.factory.socketFactory);
		if (dest == null)
		{
			SystemLog.log("Move failed: Dest factory is null. Src is " + this.owner.factory.connectionFactory, 10,
					"TcpSel");
			this.fallbackMove();
		}
		else if (dest.connectionFactory != this.owner.factory.connectionFactory)
		{
			SystemLog.log(
					"Cannot move from " + this.owner.factory.connectionFactory + " to " + dest.connectionFactory, 5,
					"TcpSel");
			this.fallbackMove();
		}
		else if (this.firstRun)
		{
			TcpSelector.addPending(dest, this);
			// firstRun is cleared before the pending tasks run, so any later run takes the rewrap
			// branch.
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
				newChan = new TcpSocketWrapper(dest, this.owner.endpoint, true);
			}
			catch (IOException e)
			{
				SystemLog.log(e, "Move failed: could not create new socket wrapper", 12,
						"TcpSel");
				this.fallbackMove();
				return;
			}
			// The handler gets the original buffer together with the new wrapper.
			this.target.onReceive(this.buffer, newChan);
		}
	}

	private void fallbackMove() {
		this.owner.endpoint.dispose();
		this.target.onReceive(this.buffer, new Connection(this.source, null, new TcpAddress(this.owner.localAddress),
						this.owner.remoteEndpoint()));
	}
}
