package app.buffer;

/**
 * Byte input read one byte at a time or in runs, so it can also feed the char decoders.
 */
public interface ReadableBytes extends CharSource
{
  /**
   * Reads up to len bytes into buf from index 0.
   * @return The number of bytes read, -1 when none are available.
   */
  int readInto( byte[] buf, int len);
}
