package app.buffer;

/**
 * Hash of byte ranges. Bytes are folded in one at a time (FNV-1a), so hashing a range in two
 * parts, the first result seeding the second, gives the hash of the whole range.
 */
public final class Hashing
{
  private Hashing() {}

  public static int hash( byte[] data, int off, int len, int seed)
  {
    int rval= seed;
    for( int i= off; i < off+len; i++) rval= (rval ^ (data[i] & 255)) * 16777619;
    return rval;
  }
}
