/*
 * Parse error that can carry a location label printed before its message. The location comes from
 * a Labeled source's name, either at construction or later: withLocation overwrites it, while
 * withLocationIfUnset keeps the first one. The cause lives in its own field, so getMessage stays
 * the plain text while toString shows the cause instead when one is set.
 */
package app.buffer;

import util.xml.XmlNamed;

public class ValueFormatException extends Exception {
    private String location;
    private final String plainMessage;
    private Throwable cause;

    private ValueFormatException(String location, String message) {
        super(message);
        this.cause = null;
        this.location = location;
        this.plainMessage = message;
    }

    public final ValueFormatException withLocation(Labeled source) {
        if (source != null)
            this.location = source.getName();
        return this;
    }

    public ValueFormatException(String message) {
        super(message);
        this.cause = null;
        this.plainMessage = message;
        this.location = null;
    }

    private String locationPrefix() {
        if (this.location == null)
            return "";
        // Locations over 100 chars end in ":\n" instead of ": ", so the message starts on its own
        // line; a short location L gives "L: msg".
        if (this.location.length() > 100)
            return new StringBuilder().append(this.location).append(":\n").toString();
        return new StringBuilder().append(this.location).append(": ").toString();
    }

    /**
     * Goes through attribute(tag) to the Labeled constructor; a null label means no location.
     */
    public ValueFormatException(XmlNamed doc, String tag, String message) {
        this(doc.attribute(tag), message);
    }

    public final ValueFormatException withLocationIfUnset(Labeled source) {
        if ((this.location == null) && (source != null))
            this.location = source.getName();
        return this;
    }

    @Override
    public final String getMessage() {
        return new StringBuilder().append(locationPrefix()).append(this.plainMessage).toString();
    }

    public ValueFormatException(Labeled source, String message) {
        this(source != null ? source.getName() : null, message);
    }

    @Override
    public final String toString() {
        return new StringBuilder().append(locationPrefix()).append(this.cause != null ? this.cause.toString() : this.plainMessage).toString();
    }

    /**
     * Stores the cause without calling Throwable.initCause, so it can be set more than once and
     * never throws IllegalStateException.
     */
    @Override
    public final Throwable initCause(Throwable cause) {
        this.cause = cause;
        return this;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
