package app.net;

/**
 * Message header that reports a short type code and its size.
 */
public interface Header {
    short code();

    int size();
}
