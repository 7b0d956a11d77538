package app.buffer;

/**
<div class="libDoc">
<h1>Byte sequence interface with indexed access
to its backing array.</h1>
</div>
*/
public interface ByteSequence extends ByteInput, ByteSource
{
  /** Shared empty buffer. */
  BufferView EMPTY = new OctoBuffer( new byte[1]);
  
  /**
  Get the number of bytes the buffer has to read from.
  @return The number of bytes in the buffer. */
  @Override
  int size();
  
  /**
  Returns true if there is no data in the sequence.*/
  boolean isEmpty();

  /**
  @return Byte storage for ByteSequence.
  */
  byte[] array();

  /**
  @return Read position in the array.*/
  int getReadPos();

  /**
  @return Write position in the array.*/
  int getWritePos();

  /**
  Whether the data runs past the end of the array and continues at its start.*/
  boolean isWrapped();

  /**
  The absolute source position of this sequence.
  @return The number of bytes read before the read position.
    */
  long mark();

  /**
  @return A new view into this byte sequence that points to the same
          portion of its data array as this one.*/
  ReadableByteBuffer duplicate();
}
