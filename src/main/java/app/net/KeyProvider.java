package app.net;

import app.buffer.ByteArrayBuffer;

/**
 * Supplies key material.
 */
public interface KeyProvider {

    /**
     * Returns the key material. This interface sets no rule on null results or repeated calls.
     */
    ByteArrayBuffer provideKey();


}
