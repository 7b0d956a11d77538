package app.buffer;

/**
 * Thrown when a read finds the input at its end.
 */
public class EndOfDataException extends BufferException
{
  public EndOfDataException()
  {
    super( "End of data");
  }

  public EndOfDataException( String message)
  {
    super( message);
  }
}
