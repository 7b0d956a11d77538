/*
 * A single method, so a lambda can implement it.
 */
package app.stream.api;

/**
 * Told when the connection to the engine is open, with the authid the engine gave it.
 */
public interface OpenListener {
    void onOpen(String authId);
}
