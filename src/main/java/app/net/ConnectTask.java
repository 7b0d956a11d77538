package app.net;

public final class ConnectTask implements Runnable {

	private final DuplexChannel chan;
	final Pipeliner owner;
	private final TaskResult result;

	ConnectTask (Pipeliner p, TaskResult r, DuplexChannel ch) {
		owner = p;
		result = r;
		chan = ch;
	}

    @Override
	public final void run() {
		// On success the channel is attached twice, once per interface overload. On failure the
		// owner shuts down first, then any pipe is closed.
		if (this.result.succeeded())
		{
			Pipeliner.attach(this.owner, this.chan);
			Pipeliner.attach(this.owner, (DuplexChannel2) this.chan);
		}
		else
		{
			SystemLog.log("Failed connect to " + Pipeliner.describePeer(this.owner) + ": piper shut down " + this.result.describe(),
					15, "socksys");
			this.owner.shutdown(this.result, "pipeliner");
			if (Pipeliner.getPipe(this.owner) != null)
				Pipeliner.getPipe(this.owner).close();
		}
	}
	
}
