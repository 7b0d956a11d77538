package app.net;

/**
 * Adds no methods to ResultHandler.
 */
public abstract interface ConnectionHandler extends ResultHandler {
}
