/*
 * Source location whose name is exactly the text it was built with.
 */
package app.buffer;

public final class LiteralText extends SourceLocation {
	@Override
	public final String getName() {
		return text;
	}

	public final String text;

	public LiteralText(final String text) {
		this.text = text;
	}
}
