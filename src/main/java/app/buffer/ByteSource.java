package app.buffer;

/**
 * Supplier of bytes.
 */
public interface ByteSource
{
  /**
   * Writes the available bytes to the sink.
   * @return The number of bytes written.
   */
  int drainTo( ByteSink sink);

  /**
   * Reads up to len bytes into bytes from index 0.
   * @return The number of bytes read, -1 when none are available.
   */
  int readInto( byte[] bytes, int len);
}
