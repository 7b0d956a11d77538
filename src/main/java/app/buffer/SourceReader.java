package app.buffer;

/**
<div class="libDoc">
<h1>Start of a tracked character reader.</h1>

<div class="intro">The framework uses this base class when it is going to
make an error message relative to a character and a line on input.
</div>
</div>
*/
public abstract class SourceReader implements Labeled
{
  public char current;
  private char lastRaw;
  /** '\ufffe' marks the end of input. */
  private char previous= '\ufffe';

  private final boolean normalizeNewlines;
  private int lineOffset= -1;
  public CharDecoder source;
  public SourceLocation location;

  /**
  Moves the reader to the next input char.
  @return The char that was current before this call.
  @exception ValueFormatException If the source fails to decode a char.
  */
  public final char advance() throws ValueFormatException
  {
    // At end of input, previous also becomes the marker, so further calls keep returning it.
    if( current == '\ufffe' )
      previous= current;
    else
    {
      // A line ends after '\n', or after '\r' not followed by '\n'. The location moves to its
      // parent and the column restarts at 1.
      if( previous == '\r' && current != '\n' || previous == '\n')
      {
        if( this.location != null ) this.location= this.location.getParent();
        lineOffset= 1;
      }
      else lineOffset++;

      previous= current;
      current= 0;

      if( source.hasNext() ) current= '\ufffe';
      else try
      {
        char next= source.nextChar();

        // Collapse "\r\n" to one char and turn a lone '\r' into '\n'.
        if( this.normalizeNewlines)
        {
          if( next == '\n' && lastRaw == '\r' )
          {
            next= source.nextChar();
          }

          lastRaw= next;
          if( next == '\r' ) next= '\n';
        }
        current= next;
      }

      // A buffer underflow marks the end of input
      catch( BufferException ioe) { current= '\ufffe'; }

      catch( ValueFormatException iva)
      {
        // Same line bookkeeping before rethrowing, so the error names the failing char's position.
        if( previous == '\r' && current != '\n' || previous == '\n')
        {
          if( this.location != null ) this.location= this.location.getParent();
          lineOffset= 1;
        }
        else lineOffset++;

        iva.withLocation( this);
        throw iva;
      }
    }

    return previous;
  }

  @Override
  public final String getName()
  {
    String rval;
    // lineOffset stays -1 only until the constructor's first advance().
    if( lineOffset < 0) rval= "at start of "+location.getName();
    else
    {
      CharArrayBuilder cab= new CharArrayBuilder();
      if( current != 0 )
      {
        if( previous == '\ufffe' ) cab.appendText( "<EOF>");
        else cab.appendText( Strings.quoteChar( previous));
        cab.appendText( " at ");
      }
      cab.appendText( location.getName());
      cab.pushChar( ':').writeInt( lineOffset);
      rval= cab.toString();
    }
    return rval;
  }

  @Override
  public final SourceLocation getDescriptor()
  {
    return this.location;
  }

  public SourceReader( SourceLocation location, CharDecoder input) throws ValueFormatException
  {
    this.location= location;
    this.normalizeNewlines= true;
    // RawSource input is wrapped in a NewlineAdapter.
    if( input instanceof RawSource ) this.source= new NewlineAdapter( this, (RawSource) input);
    else this.source= input;
    // Primes current so the reader starts on the first char.
    advance();
  }
}
