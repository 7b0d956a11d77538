package app.buffer;

/**
 * Incremental hash over ints: three words that are mixed after every three ints added (the
 * mix of Bob Jenkins' lookup3). fill counts the ints added since the last mix.
 */
public final class HashAccumulator
{
  public int h1= 0xdeadbeef, h2= 0xdeadbeef, h3= 0xdeadbeef;
  public int fill;

  public final void addInt( int val)
  {
    if( fill == 0 ) h1 += val;
    else if( fill == 1 ) h2 += val;
    else h3 += val;
    if( ++fill == 3 )
    {
      mix3();
      fill= 0;
    }
  }

  public final void addLong( long val)
  {
    addInt( (int) (val >>> 32));
    addInt( (int) val);
  }

  public final void addChar( char val)
  {
    addInt( val);
  }

  /**
   * Mixes the three words after a full group of three ints.
   */
  public final void mix3()
  {
    h1 -= h3; h1 ^= Integer.rotateLeft( h3, 4); h3 += h2;
    h2 -= h1; h2 ^= Integer.rotateLeft( h1, 6); h1 += h3;
    h3 -= h2; h3 ^= Integer.rotateLeft( h2, 8); h2 += h1;
    h1 -= h3; h1 ^= Integer.rotateLeft( h3, 16); h3 += h2;
    h2 -= h1; h2 ^= Integer.rotateLeft( h1, 19); h1 += h3;
    h3 -= h2; h3 ^= Integer.rotateLeft( h2, 4); h2 += h1;
  }

  /**
   * Final mix of the pending ints into all three words.
   */
  public final void flush()
  {
    h3 ^= h2; h3 -= Integer.rotateLeft( h2, 14);
    h1 ^= h3; h1 -= Integer.rotateLeft( h3, 11);
    h2 ^= h1; h2 -= Integer.rotateLeft( h1, 25);
    h3 ^= h2; h3 -= Integer.rotateLeft( h2, 16);
    h1 ^= h3; h1 -= Integer.rotateLeft( h3, 4);
    h2 ^= h1; h2 -= Integer.rotateLeft( h1, 14);
    h3 ^= h2; h3 -= Integer.rotateLeft( h2, 24);
    fill= 0;
  }

  /**
   * @return The hash of everything added, flushing pending ints first.
   */
  public final int value()
  {
    if( fill != 0 ) flush();
    return h3;
  }
}
