package app.buffer;

/**
 * Reads a RawSource with "\r\n" and a lone '\r' turned into '\n'.
 */
public final class NewlineAdapter extends CharDecoder {
	private final RawSource raw;
	private boolean afterCr;

	public NewlineAdapter(@SuppressWarnings("unused") SourceReader reader, RawSource raw) {
		this.raw = raw;
	}

	@Override
	public final char nextChar() throws ValueFormatException {
		char c = raw.nextChar();
		if (afterCr && c == '\n')
			c = raw.nextChar();
		afterCr = c == '\r';
		return afterCr ? '\n' : c;
	}

	@Override
	public final boolean hasNext() {
		return raw.hasNext();
	}
}
