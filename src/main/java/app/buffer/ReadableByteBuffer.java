package app.buffer;

/**
<div class="libDoc">
<h1>Properties of readable byte buffers.</h1>
</div>
*/
public interface ReadableByteBuffer extends ByteReader, ByteSequence
{
  /**
  Drops n bytes from this buffer, or as many as possible.
  @param n Bytes you wish to skip.
  @return Bytes you actually skip.
  */
  long skip( long n);
  /**
   Read the given number of bytes, or throw if there are not that many.
   @param length
   @return A byte array where array.length = length. Will be EMPTY_BYTES if length = 0 */
   byte[] readBytes2( int length) throws BufferException;

  /**
   * These throw BufferException when too few bytes remain.
   */
  byte readByte() throws BufferException;
  short readShort() throws BufferException;
  int readInt() throws BufferException;
}
