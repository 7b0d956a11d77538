package app.net;

/**
 * Opens outgoing TCP sockets and starts listeners that report through a handler.
 */
public interface SocketFactory {
	TcpSocket connect(SocketContext eventloop, TcpAddress endpoint);

	void listen(Endpoint2 address, boolean level2, TcpAddress address2, AcceptHandler eventloop);
}
