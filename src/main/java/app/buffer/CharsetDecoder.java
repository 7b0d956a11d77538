/*
 * Shared base for byte-driven decoders reading a CharSource. createDecoder normalizes a charset
 * name or a content-type-style string and picks a concrete decoder. readCodeUnit pulls bytes and
 * maps an early end of data according to leniency. codepointToChar splits code points above 16
 * bits into a surrogate pair: it returns the high half now and parks the low half in pendingLow.
 * An auto-detecting decoder can hand over through forCharset to a decoder built on the same input
 * with the same leniency.
 */
package app.buffer;

import java.io.UnsupportedEncodingException;

public abstract class CharsetDecoder extends CharDecoder {
	/**
	 * Lookup strings for single-byte charsets; slots 1 and 2 are filled and slot 0 stays null.
	 */
	static final String[] charTables;
	/**
	 * Low surrogate left over by codepointToChar; hasNext reads zero as nothing pending.
	 */
	protected char pendingLow;
	final CharSource input;

	static {
		final String[] array = new String[3];
		array[1] = "\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff";
		array[2] = "\u00a0\u0104\u02d8\u0141\u00a4\u013d\u015a\u00a7\u00a8\u0160\u015e\u0164\u0179\u00ad\u017d\u017b\u00b0\u0105\u02db\u0142\u00b4\u013e\u015b\u02c7\u00b8\u0161\u015f\u0165\u017a\u02dd\u017e\u017c\u0154\u00c1\u00c2\u0102\u00c4\u0139\u0106\u00c7\u010c\u00c9\u0118\u00cb\u011a\u00cd\u00ce\u010e\u0110\u0143\u0147\u00d3\u00d4\u0150\u00d6\u00d7\u0158\u016e\u00da\u0170\u00dc\u00dd\u0162\u00df\u0155\u00e1\u00e2\u0103\u00e4\u013a\u0107\u00e7\u010d\u00e9\u0119\u00eb\u011b\u00ed\u00ee\u010f\u0111\u0144\u0148\u00f3\u00f4\u0151\u00f6\u00f7\u0159\u016f\u00fa\u0171\u00fc\u00fd\u0163\u02d9";
		charTables = array;
	}

	protected final int readCodeUnit()
			throws ValueFormatException {
		try {
			return input.readByte();
		} catch (final EndOfDataException e) {
			// Lenient decoders let the end-of-data exception through unchanged; strict ones report
			// a truncated character as a ValueFormatException instead.
			if (lenient) {
				throw e;
			}
			throw new ValueFormatException("EOF in the middle of a character");
		}
	}

	public static CharDecoder createDecoder(final String encoding,
	                                        final CharSource source)
			throws UnsupportedEncodingException {
		CharsetDecoder result = null;
		// A null name means no charset is known, so the bytes are auto-detected.
		if (encoding == null) {
			result = new AutoDetectDecoder(source);
		} else {
			String upper = null;
			// A ';' marks a content-type-style value: every space char is dropped and the rest
			// uppercased, e.g. "text/xml; charset=utf_8" becomes "TEXT/XML;CHARSET=UTF_8" and
			// finally yields "UTF-8".
			if (encoding.indexOf(';') != -1) {
				final CharArrayBuilder upperBuilder = new CharArrayBuilder();
				int i;
				for (i = 0; i < encoding.length(); i++) {
					if (!Character.isSpaceChar(encoding.charAt(i))) {
						upperBuilder.pushChar(Character.toUpperCase(encoding
								.charAt(i)));
					}
				}
				upper = upperBuilder.toString();
				int x = upper.indexOf(";CHARSET=");
				// A missing charset parameter falls back to auto-detection rather than failing.
				if (x < 0) {
					upper = "AUTODETECT";
				} else {
					// Skip the 9 chars of ";CHARSET=" and cut at the next ';' or the end of the
					// string.
					x += 9;
					int k = upper.indexOf(';', x);
					if (k == -1) {
						k = upper.length();
					}
					upper = upper.substring(x, k).trim();
					// Strips one pair of surrounding quotes; a bare "" of length 2 is left alone
					// and then matches no charset.
					if (upper.length() > 2 && upper.charAt(0) == '\"' && upper.charAt(upper.length() - 1) == '\"') {
						upper = upper.substring(1, upper.length() - 1);
					}
					upper = upper.replace('_', '-');
				}
			} else {
				// Plain name: trim, then uppercase, building a new string only from the first char
				// that changes, so an already uppercase name is reused; '_' then becomes '-', so
				// "utf_16le" resolves like "UTF-16LE".
				upper = encoding.trim();
				int i = upper.length();
				int index = 0;
				for (/**/; index < i; index++) {
					final char ch = upper.charAt(index);
					final char ch2 = Character.toUpperCase(ch);
					if (ch2 != ch) {
						final CharArrayBuilder builder = new CharArrayBuilder(i);
						if (index > 0) {
							builder.appendRange(upper, 0, index);
						}
						builder.pushChar(ch2);
						for (index++; index < i; index++) {
							builder.pushChar(Character.toUpperCase(upper
									.charAt(index)));
						}
						upper = builder.toString();
						break;
					}
				}
				upper = upper.replace('_', '-');
			}
			// Matching is exact on the normalized name; any other name throws
			// UnsupportedEncodingException carrying that normalized form.
			final String s = upper;
			if (s.equals("US-ASCII")) {
				result = new AsciiReader(source);
			} else if (s.equals("AUTODETECT")) {
				result = new AutoDetectDecoder(source);
			} else if (s.equals("ISO-8859-1")) {
				result = new SingleByteDecoder(1, source);
			} else if (s.equals("ISO-8859-2")) {
				result = new SingleByteDecoder(2, source);
			} else if (s.equals("UTF-8") || s.equals("UTF8")) {
				result = new Utf8CharReader(source, false);
			} else if (s.equals("UTF-16") || s.equals("ISO-10646-UCS-2")) {
				// Generic UTF-16 and UTF-32 names fix no byte order, so they go to the
				// auto-detecting decoder rather than a fixed-order one.
				result = new AutoDetectDecoder((byte) 3, source);
			} else if (s.equals("UTF-16LE")) {
				result = new Utf16LeDecoder(source);
			} else if (s.equals("UTF-16BE")) {
				result = new Utf16BeDecoder(source);
			} else if (s.equals("UTF-32") || s.equals("ISO-10646-UCS-4")) {
				result = new AutoDetectDecoder((byte) 4, source);
			} else if (s.equals("UTF-32BE")) {
				result = new Utf32BeDecoder(source);
			} else if (s.equals("UTF-32LE")) {
				result = new Utf32LeDecoder(source);
			} else {
				throw new UnsupportedEncodingException(s);
			}
		}
		return result;
	}

	/**
	 * Below 65536 the code passes through as one char; up to 0x10FFFF it returns the high
	 * surrogate and stores the low one, e.g. 0x1F600 gives wide 0xF600, high 0xD83D and pending
	 * low 0xDE00; anything larger is replaced or rejected per lenient.
	 */
	protected final char codepointToChar(final int code) throws ValueFormatException {
		char ch;
		if (code < 65536) {
			ch = (char) code;
		} else if (code - 65536 < 1048576) {
			// split into a surrogate pair; the low half is kept for the next read
			final int wide = code - 65536;
			pendingLow = (char) (56320 | (wide & 0x3ff));
			ch = (char) ((wide >> 10) | 0xd800);
		} else {
			ch = replacementOrError("Non-unicode codepoint " + code);
		}
		return ch;
	}

	@Override
	public final boolean hasNext() {
		return pendingLow == 0 && input.isEmpty();
	}

	@Override
	public CharDecoder forCharset(String charset)
			throws UnsupportedEncodingException {
		CharDecoder decoder;
		// Only an auto-detecting decoder hands over to a named charset; the new decoder shares
		// this input and copies lenient, while all others return null.
		if (isAutoDetect()) {
			decoder = propagateLenient(createDecoder(charset, input));
		} else {
			decoder = null;
		}
		return decoder;
	}

	/**
	 * Copies this decoder's lenient flag onto the new one; null passes through.
	 */
	CharDecoder propagateLenient(final CharDecoder reader) {
		if (reader != null) {
			reader.lenient = lenient;
		}
		return reader;
	}

	protected CharsetDecoder(CharSource s) {
		this.input = s;
	}
}
