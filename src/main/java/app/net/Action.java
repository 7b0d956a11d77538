package app.net;

/**
 * Callback with a single method taking no arguments and returning nothing.
 */
public interface Action {
    void execute();
}
