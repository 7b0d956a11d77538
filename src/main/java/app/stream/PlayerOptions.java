/*
 * Immutable holder of one value, the chosen player kind, fixed at construction.
 */
package app.stream;

/**
 * The media player an app chose through PlayerFactories.
 */
public final class PlayerOptions {
    public final String kind;

    public PlayerOptions(String kind) {
        this.kind = kind;
    }
}
