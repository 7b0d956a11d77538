package app.net;

/**
 * Declares no members of its own beyond those of EventSink.
 */
public interface PrefixListener extends EventSink {
}
