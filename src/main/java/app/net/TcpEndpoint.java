/*
 * Represents one outgoing TCP connect, handed out as a pending connection. Its static factory
 * builds an endpoint that has already failed.
 */
package app.net;

import app.buffer.OctoBuffer;

/**
 * One outgoing TCP connection being made to a TcpAddress (the pending connection its
 * createConnection returns). It completes with 40001 once connected and fails with the reason of
 * the connect otherwise; runnables given to addStartRunnable run when it has completed.
 */
public final class TcpEndpoint extends ConnectAttempt {
	/**
	 * The preamble is not sent by the endpoint; a protocol wrapping TCP writes its own.
	 */
	TcpEndpoint(SocketContext context, TcpAddress target, OctoBuffer preamble) {
		super(context, target);
	}

	/**
	 * An endpoint for a target there is no plan to connect to: it fails at once with 40003.
	 */
	static TcpEndpoint create(SocketContext context, TcpAddress target) {
		TcpEndpoint endpoint = new TcpEndpoint(context, target, null);
		// 40003 is "bad address", so anyone waiting on the endpoint sees the failure at once.
		endpoint.failWithCode(40003);
		return endpoint;
	}
}
