/*
 * Hands out the chars of a String one at a time through nextChar, which throws EndOfDataException
 * once index reaches the length.
 */
package app.buffer;

public final class StringCharSource extends CharDecoder {

  private final String s;
  private final int len;
  private int index;

  @Override
  public final char nextChar()
    throws EndOfDataException
    {
      if (index >= len)
        throw new EndOfDataException();
      return s.charAt(index++);
    }

  public StringCharSource(String s)
    {
      this.s = s;
      this.len = s.length();
      this.index = 0;
    }

  @Override
  public final boolean hasNext()
    {
      return index >= len;
    }

}
