package app.buffer;

/**
 * ByteSink over a fixed array, written from index 0 on.
 */
public final class ArraySink implements ByteSink
{
  private final byte[] array;
  private int pos;

  public ArraySink( byte[] array)
  {
    this.array= array;
  }

  @Override
  public final int writeByte( int val)
  {
    array[ pos++]= (byte) val;
    return 1;
  }

  @Override
  public final int writeBytes( byte[] source, int offset, int count)
  {
    System.arraycopy( source, offset, array, pos, count);
    pos += count;
    return count;
  }
}
