/*
 * Growable byte array with a read cursor: writes append at size, and reads consume from readPos up
 * to size. The fields are public, so callers reach the array directly. data may be longer than
 * size, and only the first size bytes count for equals, hashCode and toString. readString expects
 * a 4-byte length from readInt, followed by that many bytes decoded by BaseCodec.decodeUtf8.
 */
package app.buffer;

import app.net.Check;

public final class ByteArrayBuffer implements ByteContainer, ReadableBytes {

	public int size;

	public byte[] data;

	public int readPos = 0;

	private int reserved = 0;

	public final int read() throws EndOfDataException
	{
		if(readPos >= size)
			throw new EndOfDataException("ByteArray empty on read()");
		return data[readPos++] & 0xFF;
	}

	@Override
	public final boolean isEmpty()
	{
		return available() <= 0;
	}

	@Override
	public final int readByte() throws EndOfDataException
	{
		return read();
	}

    private int available()
      {
        return size-readPos;
      }

	public final int readInt()
		throws EndOfDataException
	{
		if(readPos+4 > size)
			throw new EndOfDataException("ByteArray cannot readInt()");
		// readPos moves before getInt is called, so the int is read from the old position,
		// readPos-4.
		readPos += 4;
		return Numbers.getInt(data, readPos-4);
	}

	@Override
	public final boolean equals(Object other)
	{
		if(other == null)
			return false;
		if(other instanceof ByteArrayBuffer)
		{
			ByteArrayBuffer otherBuf = (ByteArrayBuffer)other;
			// readPos plays no part in equality; only size and the first size bytes matter.
			return size == otherBuf.size && ArrayUtil.prefixEqual(data, otherBuf.data, size);
		}
		if(other instanceof byte[])
		{
			byte[] otherBuf = (byte[])other;
			return size == otherBuf.length && ArrayUtil.prefixEqual(data, otherBuf, size);
		}
		return false;
	}

	public final String readString()
		throws EndOfDataException
	{
		final String ret;
		int len = readInt();
		if(len < 0)
			Check.fail("ByteArray corrupt - negative string length");
		// If this throws, the 4-byte length has already been consumed and readPos is not restored.
		if(readPos+len > size)
			throw new EndOfDataException("String size is set larger than available bytes");
		int start = readPos;
		readPos += len;
		ret = BaseCodec.decodeUtf8(data, start, len);
		return ret;
	}

	@Override
	public final int hashCode()
	{
		return Numbers.hash(data, size);
	}

	@Override
	public final int readInto(byte[] buf, int len)
	{
		int nBytes = Math.min(len, available());
		// Returns -1, not 0, when nothing is left or len is not positive; otherwise the bytes go
		// into buf starting at index 0.
		if(nBytes <= 0)
			nBytes = -1;
		else
		{
			System.arraycopy(data, readPos, buf, 0, nBytes);
			readPos += nBytes;
		}
		return nBytes;
	}

	@Override
	public final String toString()
	{
		return Strings.toHexArray(data, 0, size);
	}

	public ByteArrayBuffer(byte[] copy)
	{
		this.size = 0;
		// The argument is copied, so later changes to the caller's array do not reach this buffer.
		this.data = new byte[copy.length];
		this.size = 0;
		System.arraycopy(copy, 0, data, 0, copy.length);
		size = copy.length;
	}

	@Override
	public final int writeByte(int c)
	{
		ensureCapacity(1);
		size++;
		data[size-1] = (byte)c;
		return 1;
	}

    private void ensureCapacity(int need)
      {
        // Grows even when the new bytes would exactly fill the array. The new length doubles from
        // twice the old one until it exceeds size+need, so a full 4-byte array given one more byte
        // grows to 8, and an empty one given 3 bytes goes 1, 2, then 4.
        if(size+need >= data.length)
          {
            int newSize = Math.max(1, data.length*2);
            while(newSize <= size+need)
              newSize *= 2;
            byte[] newData = new byte[newSize];
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
          }
      }

	@Override
	public final int writeBytes(byte[] buf, int offset, int len)
	{
		ensureCapacity(len);
		System.arraycopy(buf, offset, data, size, len);
		size += len;
		return len;
	}

	@Override
	public final int writeBytesAll(byte[] src)
	{
		ensureCapacity(src.length);
		System.arraycopy(src, 0, data, size, src.length);
		size += src.length;
		return src.length;
	}

	@Override
	public final int readFrom(ByteSource source)
	{
		return source.drainTo(this);
	}

}
