/*
 * Runs once a pipeliner's connect result settles. A finished result attaches the channel to the
 * owner; otherwise the failure is logged, the owner takes over its status and any pipe is closed.
 */
package app.net;

public final class ConnectTask implements Runnable {

	private final DuplexChannel chan;
	final Pipeliner owner;
	private final ComponentBoundTask result;

	ConnectTask (Pipeliner p, ComponentBoundTask r, DuplexChannel ch) {
		owner = p;
		result = r;
		chan = ch;
	}

    @Override
	public final void run() {
		if (this.result.isFinished())
		{
			Pipeliner.attach(this.owner, this.chan);
			// The cast selects the StatusHandler overload, so the channel is attached a second
			// time in that role.
			Pipeliner.attach(this.owner, (StatusHandler) this.chan);
		}
		else
		{
			SystemLog.log("Failed connect to " + Pipeliner.describePeer(this.owner) + ": piper shut down " + this.result.describeStatus(),
					15, "socksys");
			this.owner.takeOverStatus(this.result, "pipeliner");
			if (Pipeliner.getPipe(this.owner) != null)
				Pipeliner.getPipe(this.owner).close();
		}
	}
	
}
