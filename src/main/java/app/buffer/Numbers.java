package app.buffer;

import java.util.Random;

/**
 * Big-endian numbers in byte arrays, byte array hashes and a shared random generator.
 */
public final class Numbers
{
  public static final Random random= new Random();

  private Numbers() {}

  public static int getInt( byte[] data, int pos)
  {
    return (data[pos] << 24) | ((data[pos+1] & 255) << 16) | ((data[pos+2] & 255) << 8) | (data[pos+3] & 255);
  }

  public static long readLongAt( byte[] data, int pos)
  {
    return ((long) getInt( data, pos) << 32) | (getInt( data, pos+4) & 0xFFFFFFFFL);
  }

  /**
   * @return The hash of data[0..len).
   */
  public static int hash( byte[] data, int len)
  {
    return Hashing.hash( data, 0, len, 0);
  }
}
