package app.buffer;

import java.io.File;

/** A location made of two locations. */
public final class CompositeLocation extends SourceLocation
{
  public final SourceLocation first;
  public final SourceLocation second;

  public CompositeLocation( SourceLocation first, SourceLocation second)
  {
    // Both parts are dereferenced by getName and getFile, so neither may be null.
    this.first= first;
    this.second= second;
  }

  @Override
  public final String getName()
  {
    return first.getName()+" -> "+second.getName();
  }

  @Override
  public final File getFile()
  {
    // Prefer the second location's file, else the first's.
    File localFile= second.getFile();
    return localFile == null ? first.getFile(): localFile;
  }
}
