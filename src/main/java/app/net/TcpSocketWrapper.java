/*
 * DuplexChannel over a SocketConnection owned by a TcpSelector. Reads and writes go straight to
 * the endpoint, and an IOException shuts the channel down with reason 40102. Once any reason is
 * set, the read and write paths clear their handlers. The class also completes pending connects
 * and hands the socket to another component through SocketMoveTask.
 */
package app.net;

import app.buffer.OctoBuffer;
import app.buffer.ReadableByteBuffer;
import java.io.IOException;

public final class TcpSocketWrapper extends ChannelBase implements DuplexChannel {

	IpEndpoint localAddress;
	private IpEndpoint remoteAddress;
	private boolean closing;
	final TcpSelector factory;
	final SocketConnection endpoint;


	TcpSocketWrapper(TcpSelector factory, SocketConnection socket, boolean flush) throws ConnectionException {
		super(factory, socket);
		this.factory = factory;
		this.endpoint = socket;
		// With flush false, the addresses stay unset until connect or whenConnected takes them.
		this.initAddresses(flush);
	}

	private int writeImpl(ReadableByteBuffer b) {
		// Starts as the size before writing. After an IOException it becomes the bytes consumed
		// before the failure, so 1000 queued with 400 left gives 600.
		int result = b.size();
		if (result > 0)
			this.addFlags(8);
		try
		{
			result = this.endpoint.write(b);
		}
		catch (IOException io)
		{
			this.shutdownOnError(io);
			result = result - b.size();
		}
		return result;
	}


	@Override
	public final void close() {
		// closing is set even on a channel that is already closed. Only an open channel is closed,
		// stopped with STOP_CALLED and has its write handler cleared.
		this.closing = true;
		if (this.isOpen())
		{
			try
			{
				this.endpoint.close();
			}
			catch (IOException ex)
			{
				this.shutdownOnError(ex);
			}
			this.shutdownWithReason(StopCause.STOP_CALLED);
			this.clearWrite(null);
		}
	}

	@Override
	public final Protocol remoteEndpoint() {
		return new TcpAddress(this.remoteAddress);
	}

	@Override
	public final int read(OctoBuffer b) {
		// Each plain read takes at most 100000 bytes.
		return this.readBounded(b, 100000);
	}

	@Override
	public final String toString() {
		String name;
		if (this.endpoint == null)
			name = new StringBuilder(String.valueOf(super.toString())).append(" (channel==null)").toString();
		else
			name = "TCP socket " + this.endpoint.getLocalAddress() + " --> " + this.endpoint.getRemoteAddress();
		return name;
	}

	@Override
	public final int write(ReadableByteBuffer buf) {
		int n;
		if (buf.size() <= Integer.MAX_VALUE)
			n = this.writeChecked(buf);
		else
		{
			n = this.writeChecked(buf.duplicate());
			buf.skip(n);
		}
		return n;
	}

	@Override
	public final int writeChecked(ReadableByteBuffer ro) {
		int result = this.writeImpl(ro);
		// A reason set by this write or by an earlier failure clears the write handler.
		if (this.reason != null)
			this.clearWrite(null);
		return result;
	}

	private int readImpl(OctoBuffer buffer, int max) {
		int result;
		// Once a reason is set, reads return -1 without touching the endpoint. After an
		// IOException, the result is the number of bytes added before it.
		if (this.reason != null)
			result = -1;
		else
		{
			if (max > 0)
				this.addFlags(4);
			int oldBufLen = buffer.size();
			try
			{
				result = this.endpoint.read(buffer, max);
			}
			catch (IOException io)
			{
				this.shutdownOnError(io);
				result = buffer.size() - oldBufLen;
			}
		}
		return result;
	}

	private void shutdownOnError(IOException e) {
		SystemLog.log(e,
				"Shutting down " + this + " due to exception", 15, "socksys");
		this.shutdownWithReason(ReasonFactory.newReason(40102, e.getMessage()));
	}

	@Override
	public final int readBounded(OctoBuffer buffer, int max) {
		int result = this.readImpl(buffer, max);
		if (this.reason != null)
			this.clearRead(null);
		return result;
	}

	final boolean initAddresses(boolean success) {
		if (success)
		{
			this.localAddress = this.endpoint.getLocalAddress();
			this.remoteAddress = this.endpoint.getRemoteAddress();
			// Missing addresses are replaced by fixed endpoints and logged. The flag is returned
			// unchanged so that connect can pass it on.
			if (this.localAddress == null)
			{
				SystemLog.log("Could not get local address for wrapping OctoSocketChannel - remote is " + this.remoteAddress,

						138, "TcpSel");
				this.localAddress = new IpEndpoint(2131560521, 0);
			}
			if (this.remoteAddress == null)
			{
				SystemLog.log("Could not get remote addresses for wrapping OctoSocketChannel - local is " + this.localAddress,
						
						138, "TcpSel");
				this.remoteAddress = new IpEndpoint(-1442906114, 65534);
			}
		}
		return success;
	}

	/**
	 * Starts connecting; true if connected at once, and then the addresses are taken.
	 */
	final boolean connect(IpEndpoint remote) throws IOException {
		return this.initAddresses(this.endpoint.connect(remote));
	}

	/**
	 * The runnable runs on the component's thread once the pending connect has completed, with
	 * the addresses taken, or has failed, with the socket shut down with 40100.
	 */
	final void whenConnected(final Runnable done) {
		this.setConnect(new Runnable() {
			@Override
			public void run() {
				try {
					// An unfinished connect returns early, leaving the handler set and done not
					// yet run. A failure still reaches clearConnect and done.
					if (!endpoint.finishConnect())
						return;
					initAddresses(true);
				} catch (IOException e) {
					shutdownWithReason(ReasonFactory.newReason(40100, e.getMessage()));
				}
				clearConnect(this);
				done.run();
			}
		});
	}

	@Override
	public final boolean moveTo(SyncComponent target, OctoBuffer buffer, ResultHandler handler) {
		boolean result = false;
		// Pending tasks run first. A channel that already has a reason is not moved, and false is
		// returned.
		this.factory.component.runPendingTasks();
		this.traceEvent("moveComponent");
		if (this.reason == null)
			if (target == this.factory.component)
			{
				// On the same component, this wrapper is kept and handed to the handler directly.
				handler.onReceive(buffer, this);
				result = true;
			}
			else
			{
				synchronized (this.factory.selectLock)
				{
					if (this.key != null)
						this.key.cancel();
					this.factory.keys.remove(this);
				}
				// The wrapper leaves the selector, sets reason 40036 and runs finishListeners
				// before the move task is scheduled, so its reads return -1 from then on.
				this.reason = ReasonFactory.getReason(40036);
				this.finishListeners.run();
				if (target.scheduleMT(new SocketMoveTask(this, target, handler, buffer)))
					result = true;
				else
				{
					SystemLog.log("Cannot move " + this + " to shut-down " + target, 15, "TcpSel");
					// If the target refuses the task, the socket is disposed and false is
					// returned.
					this.endpoint.dispose();
				}
			}
		return result;
	}

}
