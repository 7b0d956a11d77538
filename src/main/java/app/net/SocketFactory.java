/*
 * Declares a listen call returning an Endpoint and a void connect call.
 */
package app.net;

public interface SocketFactory {
	Endpoint listen(SocketContext context, TcpAddress address);

	void connect(IpEndpoint bind, boolean reuse, TcpAddress address, TcpEndpoint handle);
}
