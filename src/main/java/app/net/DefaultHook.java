package app.net;

/**
 * Adds no members to Hook; only this package can construct it.
 */
public final class DefaultHook implements Hook {
    DefaultHook() {
    }
}
