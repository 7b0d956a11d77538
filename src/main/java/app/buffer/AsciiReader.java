/*
 * Maps each input byte to a char, routing bytes of 128 and above through charOrError.
 */
package app.buffer;

public final class AsciiReader
		extends CharsetDecoder {
	public final char nextChar()
			throws ValueFormatException {
		int value = input.readByte();

		return value < 128 ? (char) value
				: charOrError((char) value, "Not 7-bit ASCII: " + value);
	}

	public AsciiReader(CharSource input) {
		super(input);
	}
}
