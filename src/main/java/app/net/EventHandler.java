/*
 * A formatting callback that writes one Header item's text into the builder, with the context as
 * output.
 */
package app.net;

import app.buffer.CharArrayBuilder;

/**
 * Turns one loggable item into text.
 */
public interface EventHandler {
	void handle(LogContext context, CharArrayBuilder text, Header item);
}
