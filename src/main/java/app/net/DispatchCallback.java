package app.net;

import app.buffer.OctoBuffer;

/**
 * Holds one channel and one buffer; when the channel can be read, its bytes go into that buffer.
 */
public final class DispatchCallback implements ReadHandler {

	private final DuplexChannel channel;
	private final OctoBuffer buffer;


	@Override
	public final void handle() {
		this.channel.read(this.buffer);
	}

	DispatchCallback (DuplexChannel channel, OctoBuffer buffer) {
		this.channel = channel;
		this.buffer = buffer;
	}

}
