/*
 * Static lookup of a charset's canonical name.
 */
package app.core;

import java.nio.charset.Charset;

/**
 * Gives the name under which this JVM supports a charset, for String.getBytes.
 */
public final class CharsetNames {
    private CharsetNames() {
    }

    public static String resolve(String name) {
        // Unknown or malformed names throw Charset.forName's unchecked exceptions.
        return Charset.forName(name).name();
    }
}
