/*
 * Byte input read through readByte, with isEmpty as its end test; Utf8CharReader decodes from it.
 */
package app.buffer;

public interface CharSource
  {

    public abstract int readByte() throws EndOfDataException;

    public abstract boolean isEmpty();

  }
