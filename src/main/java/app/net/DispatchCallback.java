package app.net;

import app.buffer.OctoBuffer;

/**
 * Holds one channel and one buffer, and delivers that buffer to that channel when dispatched.
 */
public final class DispatchCallback implements Dispatch {

	private final DuplexChannel channel;
	private final OctoBuffer buffer;


	@Override
	public final void dispatch() {
		ChannelOps.deliver(this.channel, this.buffer);
	}

	DispatchCallback (DuplexChannel ch, OctoBuffer b) {
		this.channel = ch;
		this.buffer = b;
	}

}
