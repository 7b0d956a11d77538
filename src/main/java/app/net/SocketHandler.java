package app.net;

import app.buffer.StreamBuffer;

/**
 * This interface defines the handling of a single socket.
 */
public interface SocketHandler extends PrefixListener {
	int readStatus(StreamBuffer to);

	int readStatusWith(StreamBuffer to, int from);

	/**
	 * Read handlers for this socket are registered and unregistered through these.
	 */
	void addRead(ReadHandler h);

	void removeRead(ReadHandler h);
}
