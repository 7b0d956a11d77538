/*
 * PlaySession keeps its player play state here and sends it in playerstate messages.
 */
package app.stream;

/**
 * A mutable int held by a play session; -1 means no value.
 */
public final class IntValue {
   int value = -1;
}
