package app.buffer;

/**
 * Receiver of bytes. Each write returns the number of bytes taken.
 */
public interface ByteSink
{
  int writeByte( int val);

  int writeBytes( byte[] source, int offset, int count);

  default int writeBytesAll( byte[] source)
  {
    return writeBytes( source, 0, source.length);
  }

  /**
   * Takes the finished digest of d.
   */
  default int writeDigest( Digest d)
  {
    return d.finishTo( this);
  }
}
