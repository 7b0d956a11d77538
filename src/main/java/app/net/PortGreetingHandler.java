/*
 * Finishes the greeting on an accepted channel. Once the reader holds the two-byte subport, the
 * subport is looked up in the dispatcher's prefix map and the channel is moved to the bound
 * receiver. An unreadable port, a port mismatch or a missing listener closes the channel.
 */
package app.net;

import app.buffer.OctoBuffer;

public final class PortGreetingHandler implements Runnable {

	final PrefixDispatcher owner;
	private final DuplexChannel channel;
	private final int port;
	private final StreamReader reader;


	PortGreetingHandler(PrefixDispatcher owner, StreamReader reader, DuplexChannel channel, int port) {
		this.owner = owner;
		this.reader = reader;
		this.channel = channel;
		this.port = port;
	}

	@Override
	public final void run() {
		if (!this.reader.isFinished())
		{
			if (PrefixDispatcher.getOwner(this.owner).config.logRejects)
				SystemLog
						.log(this.channel.remoteEndpoint() + " --> " + PrefixDispatcher.getAddress(this.owner) + ": couldn't read port number: " + this.reader.describeStatus(),
								15, "socksys");
			this.channel.close();
		}
		else
		{
			OctoBuffer data = this.reader.buffer;
			int pos = data.readPos;
			// The read position may sit at or past the array end; for example, length 1024 with
			// readPos 1024 wraps to 0.
			if (pos >= data.data.length)
				pos -= data.data.length;
			// The second argument is positive only when the two bytes straddle the array end, for
			// example 1 for pos 1023 of 1024.
			short subport = (short) data.readShortAt(pos, pos + 2 - data.data.length);
			Object val;
			synchronized (PrefixDispatcher.getLock(this.owner))
			{
				val = PrefixDispatcher.getPrefixMap(this.owner).get(new Short(subport));
			}
			if (val instanceof AbstractReceiver)
			{
				AbstractReceiver r = (AbstractReceiver) val;
				if (this.port >= 0)
				{
					// Masking makes the comparison unsigned, so short -1 matches port 65535.
					if ((subport & 0xFFFF) != this.port)
					{
						SystemLog
								.log("Aborting " + this.channel.remoteEndpoint() + " --> " + PrefixDispatcher.getAddress(this.owner) + ": We autogreeted " + this.port + " but they sent " + subport, 15, "socksys");
						this.channel.close();
						return;
					}
					// With a preset port, the greeting bytes are not passed on to the receiver.
					data = null;
				}
				this.channel.moveTo(r.component, data, r);
			}
			else
			{
				if (PrefixDispatcher.getOwner(this.owner).config.logRejects)
					SystemLog.log(val, "Rejecting " + this.channel.remoteEndpoint() + " --> " + PrefixDispatcher.getAddress(this.owner) + ": no listener bound on subport " + subport, 15,
							"socksys");
				this.channel.close();
			}
		}
	}

}
