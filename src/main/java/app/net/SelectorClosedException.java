package app.net;

import java.io.IOException;

/**
 * Thrown by select once the selector is closed, including a close during the select.
 */
public final class SelectorClosedException extends IOException {
}
