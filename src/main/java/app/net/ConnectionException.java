/*
 * An IOException carrying only a message, so it can be caught apart from other I/O failures.
 */
package app.net;

import java.io.IOException;

/**
 * A socket could not be wrapped, because its selector has already shut down.
 */
public final class ConnectionException extends IOException {
	public ConnectionException(String message) {
		super(message);
	}
}
