/*
 * WrappedReason implements it: getValue returns the wrapped object, and writeTo appends its status
 * code's description.
 */
package app.net;

import app.buffer.AbstractTextBuilder;

/**
 * A layer around a value, such as a reason wrapped with context. writeTo writes what the layer
 * adds; getValue gives the value inside.
 */
public interface ValueSource {
    Object getValue();

    void writeTo(AbstractTextBuilder b);
}
