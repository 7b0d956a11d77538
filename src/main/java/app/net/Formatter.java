package app.net;

/**
 * Combines StatusHandler and Tracked without adding members.
 */
public interface Formatter extends StatusHandler, Tracked {
}
