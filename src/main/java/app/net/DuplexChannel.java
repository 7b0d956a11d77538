package app.net;

/**
 * Channel that is both a PrefixListener and Endpointed, adding no members of its own.
 */
public interface DuplexChannel extends PrefixListener, Endpointed {
}
