package app.net;

/**
 * Combines DuplexChannel2 and Tracked without adding members.
 */
public interface Formatter extends DuplexChannel2, Tracked {
}
