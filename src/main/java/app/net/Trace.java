package app.net;

/**
 * A recorded execution trace. Nothing records one yet, so Diagnostics.currentTrace gives null.
 */
public final class Trace {
}
