package app.buffer;

/**
 * Reader of single bytes.
 */
public interface ByteReader
{
  boolean atEnd();

  /**
   * @return The next byte as 0..255.
   */
  int readUnsignedByte() throws BufferException;
}
