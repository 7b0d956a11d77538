/*
 * Builds each char from the byte read first, shifted into bits 8-15, with readCodeUnit's value in
 * the low bits.
 */
package app.buffer;

/**
 * UTF-16 big-endian: two bytes per char, high byte first.
 */
public final class Utf16BeDecoder extends CharsetDecoder {
	public Utf16BeDecoder(CharSource input) {
		super(input);
	}

	@Override
	public final char nextChar() throws ValueFormatException {
		int high = input.readByte();
		return (char) ((high << 8) | readCodeUnit());
	}
}
