/*
 * Turns configuration text into numbers, booleans and addresses, either directly or from
 * attributes of an XmlNamed node. parseLong and parseInt walk the digits of a UnitNumber, checking
 * overflow before each step, then apply its exponent and sign; their errors are rewrapped with the
 * offending text. The attribute helpers come in three kinds: some throw with the attribute's
 * location attached, some log the problem and return a default, and some return -1 or null on any
 * failure.
 */
package app.buffer;

import app.net.IpEndpoint;
import app.EndpointSpec;
import app.net.IpAddress;
import app.net.SystemLog;
import util.xml.XmlNamed;

public final class ValueParser {
	public static long parseLong(String text) throws ValueFormatException {
		try {
			// A "0Z" or "0z" prefix bypasses UnitNumber; the remainder goes to
			// Base32.parseBase32Long.
			if (text.startsWith("0Z") || text.startsWith("0z")) {
				return Base32.parseBase32Long(text.substring(2));
			}
			final UnitNumber number = new UnitNumber(text);
			long multiplier = 1;
			long limit;
			// Decimal input is capped by a fixed bound; other radixes use number.limit shifted
			// into the upper 32 bits.
			if (number.radix == 10) {
				limit = 1844674407370955162L;
			} else {
				limit = ((long) number.limit) << 32;
			}
			long value = 0;
			for (int j = 0; j < number.digits.length(); j++) {
				final char ch = number.digits.charAt(j);
				// apostrophes are digit separators
				if (ch == '\'') {
					continue;
				}
				final int digit = Character.digit(ch, number.radix);
				if (digit < 0) {
					throw new ValueFormatException("'" + ch
							+ "' is not a valid digit");
				}
				// Checked before each multiply, so the value never wraps past 2^64 unnoticed.
				if (value >= limit || value < 0 || value > Long.divideUnsigned(-1L - digit, number.radix)) {
					throw new ValueFormatException("Value is too large for a long");
				}
				// The divideUnsigned bound reads -1L - digit as 2^64 - 1 - digit, so this result
				// always fits in 64 unsigned bits; a set top bit is rejected later only for radix
				// 10.
				value = value * number.radix + digit;
			}
			// An exponent of 100 or more is a binary shift of exponent - 100, e.g. 110 shifts 3
			// left by 10 to give 3072; shifting back must restore the value, or bits were lost.
			if (number.exponent >= 100) {
				final int shift = number.exponent - 100;
				if (shift > 63) {
					throw new ValueFormatException("Binary suffix too large for a long");
				}
				long shifted = value << shift;
				if (value != shifted >>> shift) {
					throw new ValueFormatException("Scaled value is too large for a long");
				}
				value = shifted;
			} else if (number.exponent > 0) {
				for (int x = 0; x < number.exponent; x++) {
					if (value > 1317624576693539401L || value < 0) {
						throw new ValueFormatException("Scaled value is too large for a long");
					}
					value *= 10;
				}
			} else if (number.exponent < 0) {
				multiplier = 1;
				int m = 0;
				while (m > number.exponent) {
					if (multiplier != 1 && multiplier % 10 == 0) {
						multiplier /= 10;
					} else {
						value /= 10;
					}
					m--;
				}
			}
			// Returning early on zero also keeps the later check scaled / value from dividing by
			// zero.
			if (value == 0) {
				return 0;
			}
			if (multiplier != 1) {
				final long scaled = value * multiplier;
				if (scaled / value != multiplier) {
					throw new ValueFormatException("Scaled value is too large for a long");
				}
				value = scaled;
			}
			// Negation leaves Long.MIN_VALUE's bit pattern unchanged, so a magnitude of exactly
			// 2^63 is accepted, while any larger unsigned magnitude turns positive and is
			// rejected.
			if (number.negative) {
				if ((value = -value) > 0) {
					throw new ValueFormatException("Too negative to fit in a long");
				}
			} else if (value < 0 && number.radix == 10) {
				throw new ValueFormatException("Too large to fit in a signed long");
			}
			return value;
		} catch (final ValueFormatException e) {
			throw new ValueFormatException("Bad long '" + text + "': "
					+ e.getMessage());
		}
	}

	/**
	 * A parse failure is relabeled with the attribute's location; a missing attribute is left to
	 * requireAttribute.
	 */
	public static int getInt(XmlNamed node, final String name)
			throws ValueFormatException {
		final String value = node.requireAttribute(name);
		try {
			return parseInt(value);
		} catch (final ValueFormatException e) {
			throw e.withLocation(node.attribute(name));
		}
	}

	/**
	 * Only a present attribute is parsed; once present, a bad value still throws rather than
	 * falling back to the default.
	 */
	public static int getIntOr(XmlNamed node, final String name, final int defaultValue)
			throws ValueFormatException {
		if (node.hasAttribute(name)) {
			return getInt(node, name);
		}
		return defaultValue;
	}

	/**
	 * Never throws a parse error: a null node, a missing attribute or a bad value returns
	 * defaultValue, and a bad value is also logged.
	 */
	public static int getIntOrDefault(final XmlNamed node, final String name,
			int defaultValue) {
		if (node != null) {
			final String string = node.getAttribute(name, null);
			if (string != null) {
				try {
					defaultValue = parseInt(string);
				} catch (final ValueFormatException e) {
					reportAttributeError(node, name, e);
				}
			}
		}
		return defaultValue;
	}

	public static int parseInt(String text) throws ValueFormatException {
		try {
			final UnitNumber number = new UnitNumber(text);
			int value = 0;
			for (int index = 0; index < number.digits.length(); index++) {
				final char ch = number.digits.charAt(index);
				// apostrophes are digit separators
				if (ch == '\'') {
					continue;
				}
				final int digit = Character.digit(ch, number.radix);
				if (digit < 0) {
					throw new ValueFormatException("'" + ch
							+ "' is not a valid digit");
				}
				// Checked before each multiply by the radix, so the value never wraps past 2^32.
				if (value >= number.limit || value < 0 || value > (0xFFFFFFFFL - digit) / number.radix) {
					throw new ValueFormatException("Value is too large for an int");
				}
				// Same bound scheme as parseLong on 32 bits: value * radix + digit fits in 32
				// unsigned bits, so non-decimal results with the top bit set come back negative.
				value = value * number.radix + digit;
			}
			int count;
			// Binary suffix: exponent - 100 is the shift, limited to 31.
			if (number.exponent >= 100) {
				count = number.exponent - 100;
				if (count > 31) {
					throw new ValueFormatException("Binary suffix too large for an int");
				}
				int shifted = value << count;
				if (value != shifted >>> count) {
					throw new ValueFormatException("Scaled value is too large for an int");
				}
				value = shifted;
			} else if (number.exponent > 0) {
				for (count = 0; count < number.exponent; count++) {
					if (value > 306783378 || value < 0) {
						throw new ValueFormatException("Scaled value is too large for an int");
					}
					value *= 10;
				}
			} else if (number.exponent < 0) {
				// Negative exponents truncate toward zero, one division by 10 per step.
				for (count = 0; count > number.exponent; count--) {
					value /= 10;
				}
			}
			// Integer.MIN_VALUE's bit pattern survives negation and is accepted; any other value
			// with the top bit set becomes positive and is rejected.
			if (number.negative) {
				value = -value;
				if (value > 0) {
					throw new ValueFormatException("Too negative to fit in an int");
				}
				return value;
			}
			if (value < 0 && number.radix == 10) {
				throw new ValueFormatException("Too large to fit in a signed int");
			}
			return value;
		} catch (final ValueFormatException e) {
			throw new ValueFormatException("Bad integer '" + text + "': "
					+ e.getMessage());
		}
	}

	/**
	 * Returns -1 for null or unparsable text, so a parsed value of -1 cannot be told apart from a
	 * failure.
	 */
	public static int parseIntOrMinus(String text) {
		int i;
		if (text == null) {
			i = -1;
		} else {
			try {
				i = parseInt(text);
			} catch (final ValueFormatException e) {
				i = -1;
			}
		}
		return i;
	}

	/**
	 * -1 covers a null node, a missing attribute and an unparsable value alike.
	 */
	public static long getLongOrMinus(XmlNamed node, final String name) {
		long l;
		if (node == null) {
			l = -1L;
		} else {
			final String string = node.getAttribute(name, null);
			if (string == null) {
				l = -1L;
			} else {
				l = parseLongOrMinus(string);
			}
		}
		return l;
	}

	public static String getString(XmlNamed node, final String name) {
		String string;
		if (node != null) {
			string = node.getAttribute(name, null);
		} else {
			string = null;
		}
		return string;
	}

	public static boolean getBooleanOrDefault(XmlNamed node, final String name,
			boolean defaultValue) {
		if (node != null) {
			final String string = node.getAttribute(name, null);
			if (string != null) {
				try {
					defaultValue = parseBoolean(string);
				} catch (final ValueFormatException e) {
					reportAttributeError(node, name, e);
				}
			}
		}
		return defaultValue;
	}

	/**
	 * Unlike getBooleanOrDefault, node must not be null and a bad value throws with the
	 * attribute's location; a missing attribute still yields defaultValue.
	 */
	public static boolean getBooleanOrFail(XmlNamed node, final String name,
			boolean defaultValue) throws ValueFormatException {
		final String string = node.getAttribute(name, null);
		if (string != null) {
			try {
				defaultValue = parseBoolean(string);
			} catch (final ValueFormatException e) {
				throw e.withLocation(node.attribute(name));
			}
		}
		return defaultValue;
	}

	public static long parseLongOrMinus(final String text) {
		long l;
		if (text == null) {
			l = -1L;
		} else {
			try {
				l = parseLong(text);
			} catch (final ValueFormatException e) {
				l = -1L;
			}
		}
		return l;
	}

	/**
	 * withLocationIfUnset keeps any location the IpAddress error already carries.
	 */
	public static IpAddress getAddress(XmlNamed node, final String name)
			throws ValueFormatException {
		try {
			return new IpAddress(node.requireAttribute(name));
		} catch (final ValueFormatException e) {
			throw e.withLocationIfUnset(node.attribute(name));
		}
	}

	/**
	 * A missing attribute gives null; a present but malformed address throws.
	 */
	public static IpAddress getAddressOrNull(XmlNamed node, final String name)
			throws ValueFormatException {
		final String h = node.getAttribute(name, null);
		IpAddress ip;
		if (h == null) {
			ip = null;
		} else {
			try {
				ip = new IpAddress(h);
			} catch (final ValueFormatException e) {
				throw e.withLocationIfUnset(node.attribute(name));
			}
		}
		return ip;
	}

	/**
	 * Any failure, from EndpointSpec or IpAddress, returns null instead of throwing.
	 */
	public static IpEndpoint parseDescriptor(final String s) {
		if (s == null) {
			return null;
		}
		try {
			final EndpointSpec sd = new EndpointSpec(s);
			return new IpEndpoint(new IpAddress(sd.address), sd.port);
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * Only the exact lowercase strings "true" and "false" are accepted; "TRUE" or " true" fail.
	 */
	private static boolean parseBoolean(final String text) throws ValueFormatException {
		if (text == null) {
			throw new ValueFormatException("Boolean value must be "
					+ "'true' or 'false', not null");
		}
		if (text.equals("true")) {
			return true;
		}
		if (text.equals("false")) {
			return false;
		}
		throw new ValueFormatException("Boolean value must be "
				+ "'true' or 'false', not the string '" + text + "'");
	}

	/**
	 * Logs instead of throwing, as "L at attribute name: <exception class>@ <message>", or
	 * "attribute name: ..." when the node has no label for that attribute.
	 */
	private static void reportAttributeError(XmlNamed node, final String name,
			final Throwable error) {
		final Labeled label = node.attribute(name);
		final String string
				= (new StringBuilder())
				.append(label == null ? "attribute "
						: ((new StringBuilder())
								.append(label.getName()).append(" at attribute ")))
				.append(name).append(": ").append(error.getClass().getName())
				.append("@ ").append(error.getMessage())
				.toString();
		SystemLog.logWith(string, null, 138, "ParseMisc");
	}
}
