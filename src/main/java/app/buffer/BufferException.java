package app.buffer;

/**
 * Thrown when a buffer holds too few bytes for a read, or bytes that cannot be read as asked.
 */
public class BufferException extends ValueFormatException
{
  public BufferException()
  {
    super( "Buffer underflow");
  }

  public BufferException( String message)
  {
    super( message);
  }
}
