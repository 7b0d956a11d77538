package app.buffer;

/** A stack of strings with an initial capacity of 64.*/
public final class StringStack
{
  private StringStack()
  {
    count= 0;
    // Fixed starting capacity of 64 entries.
    items= new String[64];
  }

  @SuppressWarnings("unused")
  public StringStack( byte discard)
  {
    this();
  }

  public String[] items;
  public int count;

  public final boolean isEmpty()
  {
    return count == 0;
  }

  /** Nulls out all used entries and resets the count. */
  public final void clear()
  {
    // Nulling releases references so the strings can be collected.
    for( int idx= 0; idx < count; idx++) items[idx]= null;
    count= 0;
  }

  @Override
  public final String toString()
  {
    // Only the first count entries are formatted.
    return Strings.formatArrayN( items, count);
  }
}
