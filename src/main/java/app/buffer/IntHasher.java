/*
 * Mixes a 32-bit code and a seed into a 32-bit hash.
 */
package app.buffer;

public final class IntHasher
  {


    public static int mixHash(int code, int seed)
      {

        // The code fills the low 32 bits without sign extension and the seed fills the high 32;
        // the later shift-adds multiply by 21 and 65, and only the low 32 bits are returned.
        long key = (((long)code) & 0xFFFFFFFFL) | (((long)seed) << 32);
        key = (key << 18) + (key ^ 0xFFFFFFFFFFFFFFFFL);
        key = key ^ (key >>> 31);
        key = (key << 4) + (key << 2) + key;
        key = key ^ (key >>> 11);
        key = key + (key << 6);
        key = key ^ (key >>> 22);
        return (int)key;

      }

  }
