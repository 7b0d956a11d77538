/*
 * Pairs a status code with any reason object: the code is its priority, getItem returns the
 * wrapper itself, getValue unwraps it, and toString shows only the inner value.
 */
package app.net;

import app.buffer.AbstractTextBuilder;

/**
 * Gives a reason object a status code it does not carry itself.
 */
public final class WrappedReason implements PrioritizedItem, ValueSource {
    private final int code;
    private final Object value;

    WrappedReason(int code, Object value) {
        this.code = code;
        this.value = value;
    }

    @Override
    public final int getPriority() {
        return code;
    }

    @Override
    public final Object getItem() {
        return this;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final void writeTo(AbstractTextBuilder b) {
        // Writes the code's description, not the inner value.
        b.appendText(StatusCodes.describe(code));
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
