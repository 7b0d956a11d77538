package app.net;

/**
 * Loggable item that reports its kind, on which LogFormatter dispatches, and its level.
 */
public interface Header {
    short getKind();

    int getLevel();
}
