package app.buffer;

import java.io.File;

/**
<div class="libDoc">
<h1>File reference by name.</h1>
</div>
*/
public final class FileRef
{
  public final String path;
  /**
   * Always null; only path is set.
   */
  public final File file= null;

  /**
  @param path Name of the file
  */
  private FileRef( String path)
  {
    this.path= path;
  }

  public FileRef( String path, @SuppressWarnings("unused") byte discard)
  {
    // The tag byte is ignored.
    this( path);
  }
}
