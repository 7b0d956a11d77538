/*
 * Socket connection over a java.nio SocketChannel. Reads are copied through a pooled byte array
 * into an OctoBuffer, and writes take a ring-style readable buffer in one or two pieces. A failing
 * connect, read or write closes the connection before rethrowing. A connected flag gates
 * getLocalAddress. close also removes this connection's pending key from a static pool, guarded by
 * a shared lock.
 */
package app.net;

import app.buffer.OctoBuffer;
import app.buffer.ReadableByteBuffer;
import app.collect.ChainedHashMap;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

public final class NioSocketConnection extends SocketChannelBase implements SocketConnection {

	/************************************** PRIVATE ***************************************/

	private static final ChainedHashMap stringPool = new ChainedHashMap();
	private static final MonitorPool lock = MonitorPool.get("NIOSocketChannel");

	/*--------------------------------------------------------------------------------------*/

	private boolean connected;
	private SocketChannel channel;
	/**
	 * When set, names an entry in the static stringPool that close removes.
	 */
	private String pendingKey = null;

	/*--------------------------------------------------------------------------------------*/

	NioSocketConnection(SocketChannel channel, boolean connected) {
		this.connected = connected;
		this.channel = channel;
	}

	/*--------------------------------------------------------------------------------------*/

	@Override
	final AbstractSelectableChannel getChannel() {
		return channel;
	}

	/************************************* PUBLIC *****************************************/

	@Override
	public final boolean finishConnect() throws IOException {
		try {
			// A false result means the connect is still in progress; connected is set only on
			// true.
			boolean bl = channel.finishConnect();
			if (bl) {
				connected = true;
			}
			return bl;
		} catch (IOException iOException) {
			String string = iOException.getMessage();
			// A message whose character at index 11 is 'r' rethrows the original exception; any
			// other failure becomes an InterruptedIOException holding the message text.
			if (string != null && string.length() > 11 && string.charAt(11) == 'r') throw iOException;
			throw new InterruptedIOException("" + iOException.getMessage());
		}
	}

	@Override
	public final int read(OctoBuffer buffer, int maxBytes) throws IOException {
		int nBytes;
		byte[] byArray = ConnectionFactory.DEFAULT_POOL.acquire();
		try {
			// One call reads at most the pooled array's length, whatever maxBytes asks for.
			if (maxBytes >= byArray.length) {
				maxBytes = byArray.length;
			}
			ByteBuffer byteBuffer = ByteBuffer.wrap(byArray, 0, maxBytes);
			try {
				nBytes = channel.read(byteBuffer);
			} catch (IOException iOException) {
				close();
				throw iOException;
			}
			// -1 marks end of stream and is returned without touching the buffer; the pooled array
			// is released in finally on every path.
			if (nBytes != -1) {
				buffer.writeBytes(byArray, 0, nBytes);
			}
		} finally {
			ConnectionFactory.DEFAULT_POOL.release(byArray);
		}
		return nBytes;
	}

	@Override
	public final int write(ReadableByteBuffer b) throws IOException {
		ByteBuffer byteBuffer;
		ByteBuffer byteBuffer2 = null;
		if (b.isWrapped()) {
			// the readable data wraps around the end of the array: write both parts
			byte[] byArray = b.array();
			// First piece: from the read position to the array end; second: from 0 to the write
			// position. With an array of 10, read 7 and write 3, that is 3 bytes and then 3 bytes,
			// sent in one gathering write.
			byteBuffer = ByteBuffer.wrap(byArray, b.getReadPos(), byArray.length - b.getReadPos());
			byteBuffer2 = ByteBuffer.wrap(byArray, 0, b.getWritePos());
		} else {
			byteBuffer = ByteBuffer.wrap(b.array(), b.getReadPos(), b.size());
		}
		try {
			int n;
			if (byteBuffer2 == null) {
				n = channel.write(byteBuffer);
			} else {
				ByteBuffer[] byteBufferArray = new ByteBuffer[]{byteBuffer, byteBuffer2};
				// The gathering write returns a long, narrowed here to int.
				n = (int)channel.write(byteBufferArray);
			}
			// Only the bytes the channel accepted are consumed; the rest stay in the buffer for
			// the next write.
			if (n > 0) {
				b.skip(n);
			}
			return n;
		} catch (IOException iOException) {
			close();
			throw iOException;
		}
	}

	@Override
	public final void setReuseAddress(boolean bl) {
		try {
			channel.socket().setReuseAddress(bl);
		} catch (IOException iOException) {
			// A failure to set the option is logged, not thrown.
			SystemLog.logWith("When setting setReuseAddress: " + iOException, null, 138, "nio");
		}
	}

	@Override
	public final void shutdownOutput() throws IOException {
		channel.socket().shutdownOutput();
	}

	@Override
	public final boolean connect(IpEndpoint remoteAddress) throws IOException {
		try {
			// A false result leaves connected unset until finishConnect succeeds.
			boolean bl = channel.connect(new InetSocketAddress(remoteAddress.host.toInetAddress(), remoteAddress.port));
			if (bl) {
				connected = true;
			}
			return bl;
		} catch (IOException iOException) {
			close();
			throw iOException;
		}
	}

	@Override
	public final void close() {
		super.close();
		connected = false;
		// Checked once without the lock so that nothing is locked when no key is pending, then
		// again under the lock before the removal.
		if (pendingKey != null) {
			synchronized (lock) {
				if (pendingKey != null) {
					stringPool.remove(pendingKey);
					pendingKey = null;
				}
			}
		}
	}

	@Override
	public final void bind(IpEndpoint bindAddress) throws IOException {
		channel.socket().bind(SocketAddresses.toSocketAddress(bindAddress));
		// bind also sets connected, which lets getLocalAddress report the bound address.
		connected = true;
	}

	@Override
	public final IpEndpoint getRemoteAddress() {
		IpEndpoint e;
		// With no channel the result is null; an unconnected socket also yields a null remote
		// address.
		if (channel == null) {
			e = null;
		} else {
			InetSocketAddress inetSocketAddress = (InetSocketAddress)channel.socket().getRemoteSocketAddress();
			e = inetSocketAddress == null ? null : new IpEndpoint(inetSocketAddress.getAddress().getAddress(), inetSocketAddress.getPort());
		}
		return e;
	}

	@Override
	public final IpEndpoint getLocalAddress() {
		IpEndpoint ipEndpoint = null;
		// The local address is looked up only while connected is true; before connect or bind, and
		// after close, it is null.
		if (connected) {
			SocketAddress localSocketAddress = channel.socket().getLocalSocketAddress();
			if (localSocketAddress != null) {
				ipEndpoint = SocketAddresses.fromSocketAddress(localSocketAddress);
			}
		}
		return ipEndpoint;
	}
}
