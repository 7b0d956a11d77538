package app.net;

import app.buffer.OctoBuffer;

/**
 * This interface defines the handling of a single socket.
 */
public interface SocketHandler extends PrefixListener {
	int readStatus(OctoBuffer to);

	int readStatusWith(OctoBuffer to, int from);

	/**
	 * Read handlers for this socket are registered and unregistered through these.
	 */
	void addRead(ReadHandler h);

	void removeRead(ReadHandler h);
}
