package app;

import app.buffer.ValueFormatException;

/**
 * "host:port" text split at its last colon into address and port, as in "[::1]:80".
 */
public final class EndpointSpec {
	public final String address;
	public final int port;

	public EndpointSpec(String text) throws ValueFormatException {
		int colon = text.lastIndexOf(':');
		if (colon < 0)
			throw new ValueFormatException("No port in '" + text + "'");
		String host = text.substring(0, colon).trim();
		int value;
		try {
			value = Integer.parseInt(text.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
			value = -1;
		}
		if (value < 0 || value > 0xFFFF)
			throw new ValueFormatException("Bad port in '" + text + "'");
		this.address = host;
		this.port = value;
	}
}
