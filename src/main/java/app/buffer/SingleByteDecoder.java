/*
 * Turns each byte read into one char. 0x41 stays 'A', while 0xA0 and above index the chosen table
 * string, so 0xA0 gives its first char.
 */
package app.buffer;

/**
 * One byte per char: bytes below 0xA0 are the char itself, the rest come from
 * CharsetDecoder.charTables[table] (1 = ISO-8859-1, 2 = ISO-8859-2).
 */
public final class SingleByteDecoder extends CharsetDecoder {
	private final String table;

	public SingleByteDecoder(int table, CharSource input) {
		super(input);
		this.table = charTables[table];
	}

	@Override
	public final char nextChar() throws ValueFormatException {
		int value = input.readByte();
		return value < 0xA0 ? (char) value : table.charAt(value - 0xA0);
	}
}
