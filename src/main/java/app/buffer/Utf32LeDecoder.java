/*
 * Decodes UTF-32 little-endian. Four bytes make one code point, least significant first, and
 * codepointToChar turns it into the char returned. It works like Utf32BeDecoder except for the
 * byte order.
 */
package app.buffer;

public final class Utf32LeDecoder extends CharsetDecoder
  {

    public Utf32LeDecoder(CharSource input)
      {
        super(input);
      }

    @Override
    public final char nextChar() throws ValueFormatException
      {
        char ret;
        // A nonzero pendingLow is returned and cleared first. Otherwise operands evaluate left to
        // right, so the first byte read fills bits 0-7.
        if(pendingLow == 0)
          // Little-endian 32-bit code point
          ret = codepointToChar(input.readByte()
                  + ((readCodeUnit() << 8) + ((readCodeUnit() << 16) + (readCodeUnit() << 24))));
        else
          {
            ret = this.pendingLow;
            this.pendingLow = 0;
          }
        return ret;
      }
  }
