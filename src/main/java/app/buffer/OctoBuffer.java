/*
 * Stores bytes in a circular array where readPos is the oldest unread byte, writePos is the next
 * free slot and size counts unread bytes, so writePos equals (readPos + size) modulo the array
 * length. A write that would overflow first calls ensureCapacity, which copies the unread bytes to
 * the start of a larger array. Reads copy out in at most two runs, from readPos to the array end
 * and then from index zero, and then call advanceRead. totalBytes is the absolute position of
 * readPos and is what mark reports, so equals needs matching content and matching position.
 * Multi-byte values are big-endian.
 */
package app.buffer;

import app.net.Check;
import app.net.SystemLog;

/**
<div class="libDoc">
<h1>OctoBuffer</h1>

<div class="intro">A circular byte buffer on a wrapped byte array that can be
written to and read from.</div>
</div>
 */
public final class OctoBuffer implements BufferView, ByteContainer
{
  /**
   * Set to totalBytes at construction, in clear and on each resize.
   */
  private long startMark;
  /**
   * Absolute stream position of readPos, raised by advanceRead and takeBytes for every consumed
   * byte.
   */
  public long totalBytes;
  public byte[] data;
  /**
   * Kept in the range zero to data.length minus one by the wrap steps in advanceRead and the
   * constructor.
   */
  public int readPos;
  public int writePos;
  /**
   * Number of unread bytes, from zero up to data.length.
   */
  public int size;

  /**
   * Used by slice to share an existing array. Example: an 8-byte array with pos 6 and fill 4 gives
   * readPos 6, size 4 and writePos 10, which wraps to 2.
   */
  private OctoBuffer( long offset, byte[] array, int pos, int fill)
  {
    if( pos != 0 && pos >= array.length) Check.fail( "Attempt to start OctoBuffer from offset "+pos+ " in "+array.length+"-byte array");
    if( fill > array.length ) Check.fail( "Attempt to create "+fill+"-byte OctoBuffer from "+array.length+"-byte array");

    // A zero-length array is replaced by the shared ArrayUtil.EMPTY_BYTES.
    if( array.length == 0 ) this.data = ArrayUtil.EMPTY_BYTES;
    else this.data = array;

    this.startMark = this.totalBytes=offset;
    this.readPos = pos;
    this.writePos = pos+fill;
    this.size = fill;

    // One subtraction is enough, because pos is below the length and fill is at most the length,
    // so pos+fill is less than twice the length.
    if( writePos >= data.length ) writePos -= data.length;
  }

  public OctoBuffer( byte[] data)
  {
    // The array starts with no unread bytes and all of it serves as write space.
    this( 0, data, 0, 0);
  }

  public OctoBuffer()
  {
    // Default capacity is 52 bytes.
    this(52, (byte) 0);
  }


  public OctoBuffer( int size)
  {
    // clear sets positions, size and both marks to zero.
    if( size == 0 ) this.data = ArrayUtil.EMPTY_BYTES;
    else this.data = new byte[size];
    clear();
  }

  public OctoBuffer( int size, @SuppressWarnings("unused") byte discard)
  {
    this( size);
  }

  public OctoBuffer( byte[] data, @SuppressWarnings("unused") byte discard)
  {
    // The whole array counts as unread, so the buffer is full and writePos wraps to 0.
    this( 0, data, 0, data.length);
  }

  @Override
  public final int size()
  {
    return size;
  }

  @Override
  public final byte[] array()
  {
    return data;
  }

  @Override
  public final int getWritePos()
  {
    return writePos;
  }

  @Override
  public final int getReadPos()
  {
    return readPos;
  }

  @Override
  public final long mark()
  {
    return totalBytes;
  }
  @Override
  public final boolean isEmpty()
  {
    return size == 0;
  }

  @Override
  public final boolean atEnd()
  {
    return isEmpty();
  }

  @Override
  public final boolean isWrapped()
  {
    // Example: with an 8-byte array, readPos 6 and size 4, 10 is greater than 8, so the data
    // continues at index 0.
    return readPos + size > data.length;
  }

  public final void clear()
  {
    // The array and its bytes stay as they are; only the counters are reset.
    writePos = readPos = size = 0;
    startMark = totalBytes = 0;
  }

  @Override
  public final byte readByte() throws BufferException
  {
    if( size==0 ) throw new BufferException( "OctoBuffer empty on read()");
    byte iByte= data[readPos];
    advanceRead( 1);

    return iByte;
  }

  /**
   * Callers pass a count no larger than size, so readPos needs at most one wrap.
   */
  private void advanceRead( int count)
  {
    readPos += count;
    if( readPos >= data.length ) readPos -= data.length;
    totalBytes += count;
    size -= count;
  }

  /**
   * Callers must first make sure that size + count fits data.length, which the write methods do
   * through ensureCapacity.
   */
  private void advanceWrite( int count)
  {
    writePos += count;
    if( writePos >= data.length ) writePos -= data.length;
    size += count;
  }

  @Override
  public final int readUnsignedByte() throws BufferException
  {
    // Masking turns the signed byte into a value from 0 to 255.
    return readByte() & 255;
  }

  /**
  Reads up to a specified number of bytes. -1 means no data available.
  @param bytes An array to read in
  @param len How many bytes to write in the array at most. May cause less than len bytes to be read
  if that is what is in the buffer.
  @return The number of bytes actually read .*/
  @Override
  public final int readInto( byte[] bytes, int len)
  {
    int rval= 0;
    // -1 is returned only when empty; len 0 on a non-empty buffer returns 0 and moves nothing.
    if( size==0 ) rval= -1;
    else if( len != 0 )
    {
      rval= Math.min(len,size);

      // Example: an 8-byte array, readPos 6, size 5 and len 4 give rval 4 and fromStart 2, so
      // data[6..7] is copied, then data[0..1].
      int fromStart= Math.min( data.length-readPos, rval);
      System.arraycopy( data, readPos, bytes, 0, fromStart);

      if( fromStart != rval)
      {
        System.arraycopy( data, 0, bytes, fromStart, rval - fromStart);
      }
      advanceRead( rval);
    }
    return rval;
  }

  /**
  Writes all data in the buffer to the sink without consuming it.
  @param sink The receiver of the data.
  @return The number of bytes written*/
  @Override
  public final int drainTo( ByteSink sink)
  {
    // Nothing is consumed: readPos and size stay as they were.
    int fromStart= Math.min( data.length - readPos, size);
    sink.writeBytes( data, readPos, fromStart);
    if( fromStart != size ) sink.writeBytes( data, 0, size-fromStart);
    return size;
  }

  /**
  Reads all remaining bytes into a new array. */
  public final byte[] readAll()
  {
    byte[] rval;
    if( size == 0 ) rval= ArrayUtil.EMPTY_BYTES;
    else
    {
      rval= new byte[size];
      int fromStart= Math.min( data.length - readPos, size);
      System.arraycopy( data, readPos, rval, 0, fromStart);
      if( fromStart != size ) System.arraycopy( data, 0, rval, fromStart, size-fromStart);
      advanceRead( size);
    }
    return rval;
  }

  @Override
  public final short readShort() throws BufferException
  {
    if( size < 2 ) throw new BufferException( "OctoBuffer not large enough ("+size+") for readShort()");
    // A positive toEnd means the second byte sits at index 0. Example: an 8-byte array with
    // readPos 7 gives toEnd 1.
    int toEnd= readPos + 2 - data.length;
    int rval=  readShortAt( readPos, toEnd);
    advanceRead( 2);
    return (short) rval;
  }

  public final int readShortAt( int idx, int toEnd)
  {
    int rval;
    // The shift sign-extends the first byte, and the cast in readShort keeps only the low 16 bits.
    if( toEnd <= 0) rval= ((data[idx] << 8) | (data[idx+1]&255));
    else rval= ((data[idx] << 8) | (data[0]&255));
    return rval;
  }

  @Override
  public final int readInt() throws BufferException
  {
    if( size < 4 ) throw new BufferException( "OctoBuffer not large enough ("+size+") for readInt()");
    // toEnd of 1, 2 or 3 is the number of trailing bytes taken from indexes 0 to 2. Example: an
    // 8-byte array with readPos 6 gives toEnd 2 and reads indexes 6, 7, 0, 1.
    int toEnd= readPos + 4 - data.length;
    int rval, pos;
    if( toEnd <= 0)
    {
       rval= (data[pos= readPos] << 24);
       rval |= ((data[++pos] & 255) << 16);
       rval |= ((data[++pos] & 255) << 8);
       rval |= (data[++pos] & 255);
    }
    else if( toEnd == 1)
    {
      rval= (data[pos= readPos] << 24);
      rval |= ((data[++pos] & 255) << 16);
      rval |= ((data[++pos] & 255) << 8);
      rval |= (data[0] & 255);
    }
    else if( toEnd == 2)
    {
      rval= (data[pos= readPos] << 24);
      rval |= ((data[++pos] & 255) << 16);
      rval |= ((data[0] & 255) << 8);
      rval |= (data[1] & 255);
    }
    else
    {
      rval= (data[readPos] << 24);
      rval |= ((data[0] & 255) << 16);
      rval |= ((data[1] & 255) << 8);
      rval |= (data[2] & 255);
    }
    advanceRead( 4);
    return rval;
  }

  @Override
  public final long skip( long len)
  {
    if( len < 0 ) Check.fail( "Cannot skip negative length: "+len);
    // Math.min runs on the long before the cast, so a huge len is clamped to size.
    int rval= (int) Math.min(len,size);
    advanceRead( rval);
    return rval;
  }

  @Override
  public final int readFrom( ByteSource source)
  {
    int amount;
    // A ByteInput can be copied straight into the array; any other source pushes its bytes through
    // this buffer's write methods.
    if( source instanceof ByteInput ) amount= readFrom( (ByteInput) source);
    else amount= source.drainTo( this);
    return amount;
  }

  public final int readFrom( ByteInput source)
  {
    int rval;
    int avail= source.size();
    if( avail <= 0 ) rval= 0;
    else
    {
      // ensureCapacity moves the data to the array start, so writePos becomes size and the space
      // after it is contiguous.
      if( size + avail > data.length ) ensureCapacity( avail);
      // The direct copy is used only when the free space after writePos is contiguous. Otherwise
      // drainTo writes through writeBytes, which handles the wrap.
      if( data.length - writePos >= avail )
      {
        rval= source.copyTo( data, writePos);
        advanceWrite( rval);
      }
      else rval= source.drainTo( this);
    }
    return rval;
  }

  @Override
  public final int copyTo( byte[] bytes, int pos)
  {
    // Same two-run split as readInto, but nothing is consumed.
    int fromStart= Math.min( data.length - readPos, size);
    System.arraycopy( data, readPos, bytes, pos, fromStart);
    if( fromStart != size ) System.arraycopy( data, 0, bytes, pos+fromStart, size-fromStart);
    return size;
  }

  public final byte[] takeBytes()
  {
    byte[] rval;
    // Only an array that holds exactly the unread bytes from index 0 is handed over without
    // copying. The buffer is then left with the empty array, and later writes grow it through
    // ensureCapacity.
    if(  size == data.length && readPos == 0)
    {
      rval= data;
      data= ArrayUtil.EMPTY_BYTES;
      totalBytes += size;
      readPos=writePos=size=0;
    }
    else rval= readAll();
    return rval;
  }

  public final BufferView slice( int len)
  {
    len= Math.min( len, size);
    // The slice shares the data array and starts at the same mark, but keeps its own positions. A
    // len of zero or less gives the shared EMPTY.
    return len <= 0? EMPTY: new OctoBuffer( totalBytes, data, readPos, len);
  }

  @Override
  public final ReadableByteBuffer duplicate()
  {
    // Integer.MAX_VALUE is clamped to size, so the duplicate covers every unread byte.
    return slice( Integer.MAX_VALUE);
  }

  @Override
  public final int writeByte( int val)
  {
    if( size + 1 > data.length) ensureCapacity( 1);
    data[ writePos]= (byte) val;
    advanceWrite( 1);

    return 1;
  }

  @Override
  public final int writeBytes( byte[] source, int offset, int count)
  {
    // Example: an 8-byte array, writePos 6 and count 3 give toEnd 2, so bytes go to indexes 6 and
    // 7 and then to index 0.
    if( size + count > data.length) ensureCapacity( count);
    int toEnd= Math.min( data.length - writePos, count);
    System.arraycopy( source, offset, data, writePos, toEnd);

    if(toEnd != count) System.arraycopy( source, offset+toEnd, data, 0, count - toEnd);
    advanceWrite( count);

    return count;
  }

  /**
  Makes room for at least size more bytes. Throws OutOfMemoryError if the total would exceed
  Integer.MAX_VALUE. Normalizes the buffer such that it reads from the start of the array.*/
  public final void ensureCapacity( int size)
  {
    // The sum is taken as a long, so it cannot overflow int.
    long total= (long) size + this.size;
    if( total > Integer.MAX_VALUE+0l) throw new OutOfMemoryError( "Had "+this.size+" bytes. Wanted additional "+size+" bytes");

    long newSize;
    // Grows by half at a time from at least 2 until the size is strictly above total. Example:
    // length 8, size 8 and a request for 4 give total 12, then 8 to 12 to 18.
    for( newSize= Math.max( 2, data.length); newSize <= total; newSize = (newSize*3l) >>> 1);

    if( newSize > Integer.MAX_VALUE+0l) newSize= Integer.MAX_VALUE+0l;

    // The loop leaves the length unchanged when the array already exceeds total; the buffer is
    // then only logged and stays as it is.
    if( newSize == data.length) SystemLog.log( "Asked for resize octobuffer, when not needed: "+data.length+" "+size, 5, "OctoBuffer");
    else
    {
      // Complain about very large buffers
      if( newSize > 32*1024*1024 ) SystemLog.log( "Octobuffer resized to more than error size; needs "+ data.length+ " + "+size+", allocated "+newSize, 5, "OctoBuffer");

      byte[] newData= new byte[ (int) newSize];

      // Unwrapped data is copied in one piece. Wrapped data is copied as the tail from readPos and
      // then the head, whose length equals writePos.
      if( readPos + this.size <= data.length) System.arraycopy( data, readPos, newData, 0, this.size);
      else if( this.size != 0)
      {
        int first= data.length - readPos;
        System.arraycopy( data, readPos, newData, 0, first);
        System.arraycopy( data, 0, newData, first, writePos);
      }

      // After the copy the unread bytes start at index 0, so writePos equals size.
      startMark= totalBytes;
      writePos= this.size;
      readPos= 0;

      data= newData;
    }
  }

  @Override
  public final boolean equals( Object other)
  {
    boolean rval= false;
    if( other != null )
    {
      if(this == other ) rval= true;
      else  if( other instanceof ByteSequence)
      {
        ByteSequence that= (ByteSequence) other;
        // Matching bytes at a different mark still compare unequal.
        if( this.size == that.size() && this.totalBytes == that.mark())
        {
          int thisPos= this.readPos, thatPos= that.getReadPos();
          byte[] thatArray= that.array();

          for( int i= 0; i < this.size; i++)
          {
            if( this.data[ thisPos] != thatArray[ thatPos]) return false;
            // Each side wraps its own index at its own array length.
            if( ++thatPos >= thatArray.length ) thatPos -= thatArray.length;
            if( ++thisPos >= this.data.length ) thisPos -= this.data.length;
          }
          rval= true;
        }
      }
    }
    return rval;
  }

  @Override
  public final int hashCode()
  {
    int rval;
    // Hashes the unread bytes in order. When they wrap, the hash of the first run is the seed for
    // the second.
    if( this.isWrapped() == false) rval= Hashing.hash( this.data, this.readPos, size, 4242);
    else
    {
      int firstBit= this.data.length - this.readPos;
      rval= Hashing.hash( this.data, this.readPos, firstBit, 4242);
      rval= Hashing.hash( this.data, 0, size - firstBit, rval);
    }
    return rval;
  }

  @Override
  public final String toString()
  {
    String rval;
    if( this.isEmpty() ) rval= "{}";
    else
    {
      // Lets not have a runaway buffer with a letter dump
      int len= Math.min( this.size, 8*1024);

      int toEnd= Math.min( data.length - readPos, len);
      rval= Strings.toHexArray( data, this.readPos, toEnd);
      if( toEnd != len) rval= rval+Strings.toHexArray( data, 0, len-toEnd);
    }
    return rval;
  }

  /**
  Reads the given number of bytes into a new array
  of the perfect size and returns it.
  @return The bytes read. */
  @Override
  public final byte[] readBytes2( int len) throws BufferException
  {
    byte[] rval;
    // Checks run in order: negative, then too long, then zero, and only a length that passes all
    // three reads.
    if( len < 0 ) throw new BufferException(
      "OctoBuffer cannot read negative bytes in readBytes("+len+").");
    else if( len > size ) throw new BufferException(
      "OctoBuffer not large enough ("+size+") for readBytes("+len+").");
    else if( len == 0) rval= ArrayUtil.EMPTY_BYTES;
    else
    {
      rval= new byte[ len];

      int fromStart= Math.min( data.length-readPos, len);
      System.arraycopy( data, readPos, rval, 0, fromStart);
      if( fromStart != len ) System.arraycopy( data, 0, rval, fromStart, len-fromStart);
      advanceRead( len);
    }
    return rval;
  }

  @Override
  public final int writeBytesAll(byte[] data)
  {
    return writeBytes(data ,0, data.length);
  }

  public final int writeShort(int val)
  {
    if( this.size+2> this.data.length) this.ensureCapacity( 2);
    // Same toEnd rule as in readShort; writeShortAt sends the second byte to index 0 when it is
    // positive.
    int toEnd= writePos + 2 - data.length;

    writeShortAt( writePos, toEnd, val);
    advanceWrite( 2);

    return 2;
  }

  public final int writeString(String loc)
  {
    int len= loc.length();
    int rval= len;

    // Each char becomes one byte, so the count of bytes equals loc.length().
    if( this.size+len > this.data.length) ensureCapacity( len);
    int toEnd= Math.min( data.length - writePos, rval);

    int pos= writePos;
    for( int i= 0; i < toEnd; i++)
    {
      // The cast keeps only the low 8 bits of the char.
      byte next= (byte) loc.charAt(i);
      data[pos++]= next;
    }

    if( toEnd != rval)
    {
      pos= 0;
      for( int i= toEnd; i < len; i++)
      {
        byte next= (byte) loc.charAt(i);
        data[pos++]= next;
      }
    }

    advanceWrite( len);
    return rval;
  }

  public final int writeInt(int val)
  {
    if( this.size+4> this.data.length) this.ensureCapacity( 4);
    // toEnd is 1 to 3 when the int runs past the array end, as writeIntAt expects.
    int toEnd= writePos + 4 - data.length;

    this.writeIntAt( writePos, toEnd, val);
    advanceWrite( 4);

    return 4;
  }

  /**
  Writes a big-endian short at the offset, wrapping to the array start if toEnd is positive.
   @param pos Absolute write position
   @param val The value to write */
  public final void writeShortAt( int pos, int toEnd, int val)
  {
    // For a short, toEnd can only be 1 when positive, so only the low byte goes to index 0.
    if( toEnd <= 0)
    {
      data[ pos]= (byte) (val >>> 8);
      data[ pos+1]= (byte) val;
    }
    else
    {
      data[ pos]= (byte) (val >>> 8);
      data[ 0]= (byte) (val);
    }
  }

  public final int writeLong( long val)
  {
    if( this.size+8> this.data.length) this.ensureCapacity( 8);

    int toEnd= writePos + 8 - data.length;
    int pos= writePos;

    // The long is written as two ints. With toEnd up to 3, the high int fits before the end and
    // the low int wraps. With more, the high int wraps by toEnd minus 4 and the low int lies
    // wholly from index toEnd minus 4.
    if( toEnd > 0) // Pathological case
    {
      if( toEnd <= 3)
      {
        writeIntAt( writePos, 0, (int) (val >>> 32));
        writeIntAt( pos+=4, toEnd, (int) val);
      }
      else
      {
        writeIntAt( writePos, toEnd-4, (int) (val >>> 32));
        writeIntAt( toEnd-4, 0, (int) (val));
      }
    }
    else
    {
        this.data[pos++]= (byte)( val >>> 56);
        this.data[pos++]= (byte) (val >>> 48);
        this.data[pos++]= (byte) (val >>> 40);
        this.data[pos++]= (byte) (val >>> 32);
        this.data[pos++]= (byte) (val >>> 24);
        this.data[pos++]= (byte) (val >>> 16);
        this.data[pos++]= (byte) (val >>> 8);
        this.data[pos]= (byte) val;
    }
    advanceWrite( 8);

    return 8;
  }

  /** Writes a big-endian int at the given offset. toEnd tells how many
  bytes run past the end of the array and wrap to its start. */
  private final void writeIntAt( int pos, int toEnd, int val)
  {
    // Example: toEnd 2 puts the two high bytes at pos and pos+1 and the two low bytes at indexes 0
    // and 1.
    if( toEnd <= 0)
    {
      data[pos++]= (byte)( val >>> 24);
      data[pos++]= (byte) (val >>> 16);
      data[pos++]= (byte) (val >>> 8);
      data[pos]= (byte) val;
    }
    else if( toEnd == 1)
    {
      data[pos++]= (byte)( val >>> 24);
      data[pos++]= (byte) (val >>> 16);
      data[pos++]= (byte) (val >>> 8);
      data[0]= (byte) (val);
    }
    else if( toEnd == 2)
    {
      data[pos++]= (byte)( val >>> 24);
      data[pos]= (byte) (val >>> 16);
      data[0]= (byte) (val >>> 8);
      data[1]= (byte)val;
    }
    else
    {
      data[pos]= (byte)( val >>> 24);
      data[0]= (byte) (val >>> 16);
      data[1]= (byte) (val >>> 8);
      data[2]= (byte) val;
    }
  }
}
