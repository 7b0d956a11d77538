/*
 * When no pendingLow is waiting, reads four bytes per code point, the first read filling bits
 * 24-31 because Java evaluates the sum left to right. A waiting pendingLow is returned and cleared
 * without reading any bytes.
 */
package app.buffer;

/**
 * UTF-32 big-endian: four bytes per code point, high byte first. Code points above U+FFFF give
 * a surrogate pair.
 */
public final class Utf32BeDecoder extends CharsetDecoder {
	public Utf32BeDecoder(CharSource input) {
		super(input);
	}

	@Override
	public final char nextChar() throws ValueFormatException {
		char ret;
		if (pendingLow == 0) {
			int high = input.readByte();
			ret = codepointToChar((high << 24) + (readCodeUnit() << 16) + (readCodeUnit() << 8) + readCodeUnit());
		} else {
			ret = pendingLow;
			pendingLow = 0;
		}
		return ret;
	}
}
