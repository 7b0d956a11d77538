package app.buffer;

import java.io.File;

/**
<div class="libDoc">
<h1>Base class for diagnostic classes that try
to tell you where things went wrong.</h1>
</div>
*/
public abstract class SourceLocation implements Labeled
{
  public SourceLocation getParent()
  {
    return this.parent();
  }
  /**
   * The default parent is the location itself, so getParent() at the top stays put.
   */
  public SourceLocation parent(){ return this;}

  /**
   * No file unless a subclass supplies one.
   */
  public File getFile(){ return null;}

  @Override
  public final String toString()
  {
    return getName();
  }

  @Override
  public final SourceLocation getDescriptor()
  {
    return this;
  }
}
