package app.buffer;

/**
 * Hash function whose digest can be written to a ByteSink.
 */
public interface Digest
{
  int getDigestSize();

  /**
   * Finishes the hash and writes the digest to the sink.
   * @return The number of bytes written.
   */
  int finishTo( ByteSink sink);

  /**
   * Finishes the hash into the sink by whichever way suits the digest.
   */
  void digestTo( ByteSink sink);

  /**
   * Finishes the hash and stores the digest in data from offset.
   * @return The digest size.
   */
  int processBlock( byte[] data, int offset);
}
