/*
 * Binds an acceptor to the selector that owns it. Ready handlers are added and removed as accept
 * interest, the local endpoint comes from the acceptor, and toString names that address.
 */
package app.net;

/**
 * A listening socket registered on a TcpSelector. The ready handler runs when a connection waits
 * to be accepted.
 */
public final class ServerHandle extends ChannelBase {
	final Acceptor acceptor;

	ServerHandle(TcpSelector owner, Acceptor acceptor) throws ConnectionException {
		super(owner, acceptor);
		this.acceptor = acceptor;
	}

	final void addReadyHandler(Runnable handler) {
		setAccept(handler);
	}

	final void removeReadyHandler(Runnable handler) {
		clearAccept(handler);
	}

	final IpEndpoint localEndpoint() {
		return acceptor.getLocalAddress();
	}

	@Override
	public final String toString() {
		return "TCP server socket " + localEndpoint();
	}
}
