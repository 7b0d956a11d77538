/*
 * Hands out reusable 65536-byte arrays under one monitor and marks each slot in use until release
 * returns that same array. The pool starts with one slot and doubles whenever every slot is taken.
 */
package app.net;

public final class BufferPool {

	private final int bufferSize;
	private final MonitorPool lock;
	private boolean[] inUse;
	private byte[][] buffers;


	public BufferPool() {
		this((byte) 0);
	}

	private BufferPool(byte b) {
		this.lock = MonitorPool.of(this);
		this.inUse = new boolean[1];
		this.buffers = new byte[1][];
		this.bufferSize = 65536;
		this.buffers[0] = new byte[this.bufferSize];
	}


	public final byte[] acquire() {

		synchronized (this.lock)
		{
			byte[] res;
			// Slot 0 is checked first. Later slots are scanned in order and allocated lazily,
			// because slots added by a doubling start empty.
			if (this.inUse[0])
			{
				int i = 1;
				while (true)
				{
					if (i >= this.buffers.length)
						break;
					if (!this.inUse[i])
					{
						this.inUse[i] = true;
						if (this.buffers[i] == null)
							this.buffers[i] = new byte[this.bufferSize];
						return this.buffers[i];
					}
					i++;
				}
				// This point is reached only when every slot is busy, so all old slots are marked
				// in use. Example: two busy slots grow to four, slot 2 is allocated and returned,
				// and slot 3 stays null until needed.
				int len = this.buffers.length;
				SystemLog.log("Expands buffer pool size from " + this.buffers.length + " to " + this.buffers.length * 2,
						15, "BufPool");
				byte[][] newbufs = new byte[this.buffers.length * 2][];
				this.inUse = new boolean[this.inUse.length * 2];
				for (int j = 0; j < this.buffers.length; j++)
				{
					newbufs[j] = this.buffers[j];
					this.inUse[j] = true;
				}
				this.buffers = newbufs;
				this.inUse[len] = true;
				res = this.buffers[len] = new byte[this.bufferSize];
			}
			else
			{
				this.inUse[0] = true;
				res = this.buffers[0];
			}
			return res;
		}
	}

	public final void release(byte[] p) {
		synchronized (this.lock)
		{
			// Matching is by reference, so an array that did not come from this pool reaches
			// Check.fail.
			if (this.buffers[0] != p)
			{
				for (int i = 1; i < this.buffers.length; i++)
					if (this.buffers[i] == p)
					{
						this.inUse[i] = false;
						return;
					}
				Check.fail("octoshape.socket2.BufferPool.java(BufferPool.java:80)");
			}
			else
				this.inUse[0] = false;
		}
	}

}
