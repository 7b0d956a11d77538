/*
 * Answers every I/O call the way an ended stream does, while still reporting its component and
 * endpoints. Reads give -1 and writes accept 0 bytes, so a caller that loops until end of stream,
 * or until a write makes no progress, leaves at once. Registering handlers and calling close have
 * no effect.
 */
package app.net;

import app.buffer.OctoBuffer;
import app.buffer.ReadableByteBuffer;

/**
 * A connection that is no socket on a selector. Without a peer it has ended: a socket that could
 * not be moved resumes as one, which keeps its addresses, reads -1 and writes nothing.
 */
public final class Connection extends PipeState implements DuplexChannel {
	final SyncComponent component;
	private final Object peer;
	final Protocol localAddress;
	private final Protocol remoteAddress;

	Connection(SyncComponent component, Object peer, Protocol localAddress, Protocol remoteAddress) {
		this.component = component;
		this.peer = peer;
		this.localAddress = localAddress;
		this.remoteAddress = remoteAddress;
	}

	@Override
	final boolean isClosed() {
		// The connection is closed exactly when peer is null; the I/O methods below ignore peer
		// and behave the same either way.
		return peer == null;
	}

	@Override
	public final int read(OctoBuffer buffer) {
		return -1;
	}

	@Override
	public final int readBounded(OctoBuffer buffer, int max) {
		return -1;
	}

	@Override
	public final int write(ReadableByteBuffer buffer) {
		return 0;
	}

	@Override
	public final int writeChecked(ReadableByteBuffer buffer) {
		return 0;
	}

	@Override
	public final void close() {
	}

	@Override
	public final Protocol remoteEndpoint() {
		return remoteAddress;
	}

	@Override
	public final boolean moveTo(SyncComponent target, OctoBuffer buffer, ResultHandler callback) {
		// Refusing the move keeps the connection on its current component; this method never calls
		// the callback and never touches the buffer.
		return false;
	}

	/**
	 * The connection never becomes readable or writable.
	 */
	@Override
	public final void setRead(ReadHandler handler) {
	}

	@Override
	public final void clearRead(ReadHandler handler) {
	}

	@Override
	public final void setWrite(Action handler) {
	}

	@Override
	public final void clearWrite(Action handler) {
	}

	@Override
	public final void addFinishListener(Runnable listener) {
		// The listener runs at once on the caller's thread, since there is no later finish to wait
		// for.
		listener.run();
	}

	@Override
	public final SyncComponent getComponent() {
		return component;
	}

	@Override
	public final String toString() {
		return "Connection " + localAddress + " --> " + remoteAddress;
	}
}
