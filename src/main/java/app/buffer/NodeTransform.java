package app.buffer;

/**
Implementors can be applied to transform a builder into
a (usually, but not necessarily) new builder.*/
public interface NodeTransform
{
  /**
   * May return cab itself or a new builder; use the returned one.
   */
  AbstractTextBuilder transform( AbstractTextBuilder cab);
}
