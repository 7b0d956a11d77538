package app.net;

/**
 * Adds no methods to HandlerBase.
 */
public abstract interface ConnectionHandler extends HandlerBase {
}
