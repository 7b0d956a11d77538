/*
 * A single write callback; formatters call it with the builder in the middle of formatting, so it
 * sees the text built so far.
 */
package app.net;

import app.buffer.CharArrayBuilder;

/**
 * The output a formatter writes for. Formatters hand it the text at the points where a part is
 * done (the tag, the category, the body), so that it can add its own marks to it.
 */
public interface LogContext {
	void write(CharArrayBuilder text);
}
