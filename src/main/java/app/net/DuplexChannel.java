package app.net;

import app.buffer.OctoBuffer;
import app.buffer.ReadableByteBuffer;

/**
 * A connected stream socket. Reads and writes do not block: they return the bytes moved, and a
 * read returns -1 once the stream has ended or the socket has shut down.
 */
public interface DuplexChannel extends ComponentOwner {
	int read(OctoBuffer buffer);

	int readBounded(OctoBuffer buffer, int max);

	int write(ReadableByteBuffer buffer);

	int writeChecked(ReadableByteBuffer buffer);

	/** Shuts the socket down: it leaves the selector, is closed and the finish listeners run. */
	void close();

	/** The remote address. */
	Protocol remoteEndpoint();

	/**
	 * Hands the socket, with bytes already read from it, to the callback on the target
	 * component's thread.
	 */
	boolean moveTo(SyncComponent target, OctoBuffer buffer, ResultHandler callback);

	/** The handler runs on the socket's component when bytes can be read. */
	void setRead(ReadHandler handler);

	void clearRead(ReadHandler handler);

	/** The handler runs on the socket's component when bytes can be written. */
	void setWrite(Action handler);

	void clearWrite(Action handler);

	/** Runs once when the socket is shut down or moved. */
	void addFinishListener(Runnable listener);
}
