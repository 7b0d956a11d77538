/*
 * Formats log items into a CharArrayBuilder. handle switches on the item's kind number and calls
 * one overridable hook for each kind. All of these hooks are empty here, so a subclass supplies
 * the text. Kinds 5, 8 and 12 are skipped on purpose, and any other unlisted kind writes an
 * "Unknown" line and a header. appendObject is a helper for subclasses: it writes null, strings,
 * NodeTransform output or toString text, and catches whatever the object throws.
 */
package app.net;

import app.buffer.AbstractTextBuilder;
import app.buffer.CharArrayBuilder;
import app.buffer.NodeTransform;

/**
 * Formats loggable items as text. The hooks for the single item kinds do
 * nothing by default.
 */
public class LogFormatter implements EventHandler {

	/**
	 * Write an object into the builder, using {@link NodeTransform} or the
	 * toString method.
	 */
	protected static AbstractTextBuilder appendObject(CharArrayBuilder text, Object obj, boolean stripText) {
		// ret stays the given builder unless an appendText call returns one, as in the
		// NodeTransform branch.
		AbstractTextBuilder ret = text;
		if (obj == null) {
			ret = text.appendText("(null)");
		} else if (obj instanceof String) {
			ret = stripText ? text.appendText(((String) obj).trim()) : text.appendText((String) obj);
		} else {
			try {
				if (obj instanceof NodeTransform) {
					// The length is recorded before the transform, so the whitespace trim starts
					// where the object's own text begins.
					int off = text.length;
					((NodeTransform) obj).transform(text);
					if (stripText) {
						text.trimWhitespace(off);
					}
				} else {
					String s = String.valueOf(obj);
					ret = stripText ? text.appendText(s.trim()) : text.appendText(s);
				}
			} catch (Throwable up) {
				// Any throwable is caught here, including errors, so a failing transform or
				// toString never escapes the logging call. A marked block is written in its place,
				// and it holds "OOM" instead of a stack trace for OutOfMemoryError.
				text.appendText("\n\n******\nWe got a throwable while logging an object:\n");
				if (up instanceof OutOfMemoryError) {
					text.appendText("OOM");
				} else {
					text.appendText(Errors.stackTrace(up));
				}
				text.appendText("******\n\n");
			}
		}
		return ret;
	}

	@Override
	public final void handle(LogContext chain, CharArrayBuilder text, Header item) {
		switch (item.getKind()) {
		case 3:
			formatEntry(chain, text, (LogEntry) item);
			break;
		case 6:
			formatConfig(chain, text, (EmptyConfig) item);
			break;
		case 4:
			formatNullSettings(text, (NullSettings) item);
			break;
		case 7:
			formatDisconnect(text, (DisconnectEntry) item);
			break;
		case 9:
			formatPayload(text, (EmptyPayload) item);
			break;
		case 5:
		case 8:
		case 12:
			// Do nothing for these objects
			break;
		default:
			// Unknown kinds are still logged. For kind 42 the text begins "Unknown ILoggable class
			// 42", followed by a header carrying the item's level.
			text.appendText("Unknown ILoggable class ").appendInt(item.getKind());
			LogFormat.appendHeader(chain, text, "nullFormater", "", item.getLevel());
			break;
		}
	}

	public void formatNullSettings(CharArrayBuilder text, NullSettings item) {
		// Do nothing.
	}

	public void formatPayload(CharArrayBuilder text, EmptyPayload nb) {
		// Do nothing
	}

	public void formatDisconnect(CharArrayBuilder text, DisconnectEntry item) {
		// Do nothing
	}

	public void formatEntry(LogContext chain, CharArrayBuilder text, LogEntry item) {
		// Do nothing.
	}

	public void formatConfig(LogContext chain, CharArrayBuilder text, EmptyConfig cfg) {
		// Do nothing
	}
}
