package app.net;

/**
 * Opens outgoing TCP sockets and starts listeners that report through a handler.
 */
public interface SocketFactory {
	Endpoint listen(SocketContext eventloop, TcpAddress endpoint);

	void connect(IpEndpoint address, boolean level2, TcpAddress address2, TcpEndpoint eventloop);
}
