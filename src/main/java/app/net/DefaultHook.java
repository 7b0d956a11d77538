package app.net;

/**
 * Adds no members to Defaults; only this package can construct it.
 */
public final class DefaultHook implements Defaults {
    DefaultHook() {
    }
}
