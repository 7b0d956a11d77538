package app.buffer;

/**
 * Byte sink that can also fill itself from a source.
 */
public interface ByteContainer extends ByteSink
{
  /**
   * @return The number of bytes taken from source.
   */
  int readFrom( ByteSource source);
}
