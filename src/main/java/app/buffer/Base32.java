/*
 * Parses a 13-character base32 string into a long, taking 5 bits per character.
 */
package app.buffer;

import app.net.UtilityClass;

public final class Base32 extends UtilityClass
  {
    public static long parseBase32Long(String s) throws ValueFormatException
      {
        if(s.length() != 13)
          throw new ValueFormatException("base32-encoded long must be exactly 13 characters");
        long ret = 0;
        // Walks from the last character to the first, so the first character lands in the lowest
        // five bits; Character.digit with radix 32 accepts 0-9 and a-v in either case.
        for(int n = 12; n >= 0; n--)
          {
            char c = s.charAt(n);
            int v = Character.digit(c, 32);
            if(v < 0)
              throw new ValueFormatException("'"+s.charAt(n)+"' is not a base32 digit");
            ret = (ret << 5) + v;
          }
        return ret;
      }

    protected Base32()
      {
        super(null);
      }

  }
