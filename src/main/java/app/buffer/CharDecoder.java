/*
 * Base for decoders that yield one char at a time; the lenient flag decides whether malformed
 * input throws or is substituted.
 */
package app.buffer;

import java.io.UnsupportedEncodingException;

public abstract class CharDecoder {
	public boolean lenient;

	protected final char replacementOrError(String message)
			throws ValueFormatException {
		if (!lenient)
			throw new ValueFormatException(message);
		return '\ufffd';
	}

	/**
	 * Like replacementOrError, but lenient mode returns the caller's own decoded char instead of
	 * U+FFFD.
	 */
	protected final char charOrError(char decoded, String message)
			throws ValueFormatException {
		if (!lenient)
			throw new ValueFormatException(message);
		return decoded;
	}

	/**
	 * Returns null by default, meaning no switch to another charset is offered.
	 */
	public CharDecoder forCharset(String charset)
			throws UnsupportedEncodingException {
		return null;
	}

	public boolean isAutoDetect() {
		return false;
	}

	public abstract char nextChar() throws ValueFormatException;

	public abstract boolean hasNext();
}
