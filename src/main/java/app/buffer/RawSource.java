package app.buffer;

/**
 * Char source whose line ends are left as they are in the input; SourceReader reads it through a
 * NewlineAdapter.
 */
public abstract class RawSource extends CharDecoder {
}
