/*
 * Adapts a java.io.Writer onto an AbstractTextBuilder: every write call goes straight to the
 * builder, so close and flush have nothing to do.
 */
package app.buffer;

import java.io.Writer;

public final class BufferWriter extends Writer {
	private final AbstractTextBuilder sink;

	@Override
	public final void write(final char[] cs, final int offset, final int length) {
		sink.appendChars(cs, offset, length);
	}

	@Override
	public final void write(final int i) {
		// Narrowed to char, so only the low 16 bits of the int are kept.
		sink.appendChar((char) i);
	}

	@Override
	public final void write(final String string, final int offset, final int length) {
		sink.appendRange(string, offset, length);
	}

	@Override
	public final void close() {
	}

	@Override
	public final void flush() {
	}

	public BufferWriter(AbstractTextBuilder sink) {
		this.sink = sink;
	}
}
