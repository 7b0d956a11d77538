/*
 * Renders a throwable to text through a StringWriter, so its trace can go into log text instead of
 * onto a stream.
 */
package app.net;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text forms of throwables.
 */
public final class Errors {
	private Errors() {
	}

	/** The throwable with its stack trace, as printStackTrace writes it. */
	public static String stackTrace(Throwable t) {
		final StringWriter text = new StringWriter();
		t.printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
