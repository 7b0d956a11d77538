/*
 * Adapts a java.nio SelectionKey to SelectableKey, translating the internal flag bits to and from
 * NIO interest and ready sets. The handle attaches itself to the key.
 */
package app.net;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

public final class NioKeyHandle extends SelectableKey {
	private final SelectionKey key;

	// Maps the internal flags (1 accept, 4 read, 8 write, 2 connect) onto SelectionKey interest bits.
	@Override
	public final void setInterestOps(final int ops) {
		// A cancelled key is ignored, so interest updates on it have no effect. For example, ops
		// 0xC yield OP_READ | OP_WRITE.
		try {
			final SelectionKey key = this.key;
			int acceptOps = 0;
			if ((ops & 0x1) != 0x0) {
				acceptOps = SelectionKey.OP_ACCEPT;
			}
			int readOps = acceptOps;
			if ((ops & 0x4) != 0x0) {
				readOps = (acceptOps | SelectionKey.OP_READ);
			}
			int writeOps = readOps;
			if ((ops & 0x8) != 0x0) {
				writeOps = (readOps | SelectionKey.OP_WRITE);
			}
			key.interestOps(((ops & 0x2) != 0x0) ? (writeOps | SelectionKey.OP_CONNECT) : writeOps);
		} catch (NullPointerException ex) {
			SystemLog.log("Caught NullPointerException!!! " + ex, 15, "NIOSelKey");
		} catch (CancelledKeyException ex2) {
		}
	}

	public NioKeyHandle(final Registrable selector, final AbstractSelector abstractSelector, final SelectionKey key) {
		super(selector, abstractSelector);
		this.key = key;
		key.attach(this);
	}

	/**
	 * The reverse of setInterestOps: a key ready for read and write returns 0xC, and a cancelled
	 * key reports 0.
	 */
	@Override
	public final int readyOps() {
		int result = 0;
		try {
			final int readyOps = this.key.readyOps();
			int mapped = (readyOps & SelectionKey.OP_ACCEPT) != 0x0 ? 1 : 0;
			if ((readyOps & SelectionKey.OP_READ) != 0x0) {
				mapped |= 0x4;
			}
			if ((readyOps & SelectionKey.OP_WRITE) != 0x0) {
				mapped |= 0x8;
			}
			if ((readyOps & SelectionKey.OP_CONNECT) != 0x0) {
				mapped |= 0x2;
			}
			result = mapped;
		} catch (CancelledKeyException ex) {
		}
		return result;
	}

	@Override
	public final void cancel() {
		this.key.cancel();
	}
}
