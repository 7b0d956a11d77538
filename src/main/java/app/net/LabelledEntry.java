/*
 * Stop cause carrying an optional name and value; toString shows only the root cause, while
 * writeTo prints the name and value.
 */
package app.net;

import app.buffer.AbstractTextBuilder;
import app.buffer.CharArrayBuilder;
import app.buffer.NodeTransform;

public final class LabelledEntry extends StopCause implements NodeTransform, ValueSource {


    final String name;
    final Object value;

    LabelledEntry(String name, Object value, Object cause) {
        super(cause, (byte) 0);
        this.name = name;
        this.value = value;
    }

    /**
     * Returns the cause given at construction, not the value field.
     */
    public final Object getValue() {
        return cause;
    }

    public final AbstractTextBuilder transform(AbstractTextBuilder b) {
        return b.appendText("[..]").append(rootCause());
    }

    public final void writeTo(AbstractTextBuilder b) {
        b.appendText("..");
        if (name != null)
            b.appendText(name);

        if (value instanceof Class) {
            b.appendText(((Class) value).getName());
        } else if (value == cause) {
            b.appendText("(just stop)");
        } else if (value == null) {
            b.appendText("(null)");
        } else {
            b.append(value);
        }
    }

    /**
     * Keeps name and value and attaches the new cause.
     */
    public final StopCause wrap(Object cause) {
        return new LabelledEntry(name, value, cause);
    }

    public final String toString() {
        CharArrayBuilder b = new CharArrayBuilder();
        transform(b);
        return b.toString();
    }
}
