package app.buffer;

/**
 * Byte source that knows its size and can copy its bytes straight into an array.
 */
public interface ByteInput extends ByteSource
{
  int size();

  /**
   * Copies all available bytes to bytes from pos, without consuming them.
   * @return The number of bytes copied.
   */
  int copyTo( byte[] bytes, int pos);
}
