/*
 * Builds each char from the byte read first, in bits 0-7, with readCodeUnit's value shifted into
 * bits 8-15.
 */
package app.buffer;

/**
 * UTF-16 little-endian: two bytes per char, low byte first.
 */
public final class Utf16LeDecoder extends CharsetDecoder {
	public Utf16LeDecoder(CharSource input) {
		super(input);
	}

	@Override
	public final char nextChar() throws ValueFormatException {
		int low = input.readByte();
		return (char) (low | (readCodeUnit() << 8));
	}
}
