package app.stream;

import app.net.DuplexChannel2;

/**
 * Adds no members. It only gives DuplexChannel2 another name in this package.
 */
public interface PlayerCallbacks extends DuplexChannel2 {}
