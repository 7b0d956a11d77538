package app.stream;

import app.net.StatusHandler;

/**
 * Adds no members. It only gives StatusHandler another name in this package.
 */
public interface PlayerCallbacks extends StatusHandler {}
