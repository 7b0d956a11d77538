/*
 * Decodes UTF-8 bytes read from a CharSource into chars, one per nextChar call. A char waiting in
 * pendingLow is returned first. Otherwise readUnicode passes ASCII bytes straight through and
 * sends any byte of 0x80 or more to readMultiByte, which checks the lead and continuation bytes
 * and rejects overlong forms unless lenient. The strict flag starts from the constructor argument,
 * is cleared by the first multi-byte sequence, and is what isAutoDetect reports.
 */
package app.buffer;

public final class Utf8CharReader extends CharsetDecoder {

    final char readMultiByte(int b) throws ValueFormatException
    {
      try
      {
        // A multi-byte sequence has been seen
        this.strict = false;
        final int min;
        int count;
        // A byte from 0x80 to 0xBF can only continue a sequence, so it is an error as a start.
        if(b < 0xC0)
          return replacementOrError("Illegal UTF-8 start "+b);
        if(b < 0xE0)
        {
          count = 1;
          min = 0x80;
        }
        else if(b < 0xF0)
        {
          count = 2;
          min = 0x800;
        }
        else if(b < 0xF8)
        {
          count = 3;
          min = 0x10000;
        }
        else
          return replacementOrError("Illegal UTF-8 start "+b);
        // The lead byte keeps 5, 4 or 3 payload bits for 1, 2 or 3 continuation bytes; 0xC3 0xA9
        // gives (0x03 << 6) | 0x29 = 0xE9.
        int codePoint = b & (0x3F >> count);
        while(count-- > 0)
        {
          b = input.readByte();
          if(b < 0x80 || b >= 0xC0)
            return charOrError(b < 0x80 ? (char)b : 0xFFFD, "Illegal UTF-8 continuation "+b);
          codePoint = (codePoint << 6) | (b & 0x3F);
        }
        // A code point below the minimum for its length is overlong; the one exception allowed is
        // 0xC0 0x80, the two-byte form of zero.
        if(codePoint >= min || (codePoint == 0 && min == 0x80) || lenient)
          return codepointToChar(codePoint);
        throw new ValueFormatException("Overlong UTF-8 encoding of "+codePoint);
      }
      catch(EndOfDataException eof)
      {
        // Running out of bytes mid-sequence rethrows the end-of-data exception when lenient, and
        // becomes a format error otherwise.
        if(lenient)
          throw eof;
        throw new ValueFormatException("EOF in the middle of an UTF sequence");
      }
    }

    @Override
    public final boolean isAutoDetect()
    {
      return strict;
    }

    @Override
    public final char nextChar() throws ValueFormatException
    {
      char c;
      // Zero means no char is waiting.
      if(pendingLow != 0)
      {
        c = pendingLow;
        pendingLow = 0;
      }
      else
        c = readUnicode();
      return c;
    }

    private final char readUnicode() throws ValueFormatException
    {
      int b = input.readByte();
      return b < 0x80 ? (char)b
                      : readMultiByte(b);
    }

    private boolean strict = true;

    public Utf8CharReader(CharSource input, boolean strict)
    {
      super(input);
      this.strict = strict;
    }
  }
