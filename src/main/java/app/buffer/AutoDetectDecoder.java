package app.buffer;

/**
 * Picks the encoding from the first bytes: a byte order mark, else the zero bytes around a first
 * ASCII char, else UTF-8. Width 3 limits the choice to UTF-16 and width 4 to UTF-32; with no
 * sign of either, both read big-endian. The bytes looked at are read again by the chosen decoder.
 */
public final class AutoDetectDecoder extends CharsetDecoder {
	private final CharsetDecoder decoder;

	public AutoDetectDecoder(CharSource input) {
		this((byte) 0, input);
	}

	public AutoDetectDecoder(byte width, CharSource source) {
		super(new Lookahead(source));
		Lookahead in = (Lookahead) input;
		int b0 = in.peek(0), b1 = in.peek(1), b2 = in.peek(2), b3 = in.peek(3);
		boolean utf16 = width != 4, utf32 = width != 3;
		if (utf32 && b0 == 0 && b1 == 0 && b2 == 0xFE && b3 == 0xFF) {
			in.start = 4;
			decoder = new Utf32BeDecoder(in);
		} else if (utf32 && b0 == 0xFF && b1 == 0xFE && b2 == 0 && b3 == 0) {
			in.start = 4;
			decoder = new Utf32LeDecoder(in);
		} else if (utf16 && b0 == 0xFE && b1 == 0xFF) {
			in.start = 2;
			decoder = new Utf16BeDecoder(in);
		} else if (utf16 && b0 == 0xFF && b1 == 0xFE) {
			in.start = 2;
			decoder = new Utf16LeDecoder(in);
		} else if (width == 0 && b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
			in.start = 3;
			decoder = new Utf8CharReader(in, false);
		} else if (utf32 && b0 == 0 && b1 == 0 && b2 == 0 && b3 > 0) {
			decoder = new Utf32BeDecoder(in);
		} else if (utf32 && b0 > 0 && b1 == 0 && b2 == 0 && b3 == 0) {
			decoder = new Utf32LeDecoder(in);
		} else if (utf16 && b0 == 0 && b1 > 0) {
			decoder = new Utf16BeDecoder(in);
		} else if (utf16 && b0 > 0 && b1 == 0) {
			decoder = new Utf16LeDecoder(in);
		} else if (width == 3) {
			decoder = new Utf16BeDecoder(in);
		} else if (width == 4) {
			decoder = new Utf32BeDecoder(in);
		} else {
			// Stays switchable by a declared encoding until a non-ASCII byte is seen.
			decoder = new Utf8CharReader(in, true);
		}
	}

	@Override
	public final char nextChar() throws ValueFormatException {
		char c;
		if (pendingLow != 0) {
			c = pendingLow;
			pendingLow = 0;
		} else {
			decoder.lenient = lenient;
			c = decoder.nextChar();
			// A low surrogate still to come is kept here, where hasNext() sees it.
			pendingLow = decoder.pendingLow;
			decoder.pendingLow = 0;
		}
		return c;
	}

	/**
	 * True while the chosen decoder still allows a declared encoding to replace it.
	 */
	@Override
	public final boolean isAutoDetect() {
		return decoder.isAutoDetect();
	}

	/** Gives the peeked bytes back before the rest of the source. */
	private static final class Lookahead implements CharSource {
		private final CharSource source;
		private final int[] head = new int[4];
		private int count;
		int start;

		Lookahead(CharSource source) {
			this.source = source;
		}

		/** @return Byte i of the input, or -1 past its end. */
		int peek(int i) {
			try {
				while (count <= i && !source.isEmpty())
					head[count++] = source.readByte();
			} catch (EndOfDataException e) {
				// Fewer bytes than asked for: treated as the end.
			}
			return i < count ? head[i] : -1;
		}

		@Override
		public int readByte() throws EndOfDataException {
			return start < count ? head[start++] : source.readByte();
		}

		@Override
		public boolean isEmpty() {
			return start >= count && source.isEmpty();
		}
	}
}
