package app.buffer;

/**
Base for transforms whose string form is what they write
into a new builder.
*/
public abstract class PrintableBase implements NodeTransform
{
  @Override
  public final String toString()
  {
    // Each call transforms a fresh builder, and its text is the string form.
    return this.transform( new CharArrayBuilder()).toString();
  }
}
