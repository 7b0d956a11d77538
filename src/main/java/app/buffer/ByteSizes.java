package app.buffer;

import java.math.BigInteger;

/**
 * Byte counts and byte forms of big numbers.
 */
public final class ByteSizes
{
  private ByteSizes() {}

  /**
   * @return The number of bytes that hold bits bits.
   */
  public static int bytesForBits( int bits)
  {
    return (bits + 7) >>> 3;
  }

  /**
   * @return The unsigned big-endian magnitude of value, without a sign byte.
   */
  public static byte[] toFixedBytes( BigInteger value)
  {
    byte[] bytes= value.toByteArray();
    int len= bytesForBits( value.bitLength());
    if( len == bytes.length ) return bytes;
    byte[] rval= new byte[ len];
    System.arraycopy( bytes, bytes.length - len, rval, 0, len);
    return rval;
  }
}
