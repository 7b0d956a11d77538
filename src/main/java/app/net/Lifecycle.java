/*
 * Two ways to end: callers that must know about a failure use close, others use dispose.
 */
package app.net;

import java.io.IOException;

/**
 * Something open that is ended by close, which may fail, or by dispose, which only logs failures.
 */
public interface Lifecycle {
    void close() throws IOException;

    void dispose();
}
