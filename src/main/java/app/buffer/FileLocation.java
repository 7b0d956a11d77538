/*
 * Source location naming a file plus a depth counter, printed as "path:depth". parent and
 * getParent both return a new location on the same FileRef with depth one higher, leaving this one
 * unchanged.
 */
package app.buffer;

import java.io.File;

public final class FileLocation extends SourceLocation {
	private final int depth;
	public final FileRef source;

	@Override
	public final String getName() {
		return new StringBuilder().append(source.path).append(':')
				.append(depth).toString();
	}

	@Override
	public final SourceLocation parent() {
		return new FileLocation(source, depth + 1);
	}

	@Override
	public final File getFile() {
		return source.file;
	}

	@Override
	public final SourceLocation getParent() {
		return new FileLocation(source, depth + 1);
	}

	private FileLocation(FileRef pathName, int depth) {
		this.source = pathName;
		this.depth = depth;
	}

	/**
	 * Public construction always starts at depth 1.
	 */
	public FileLocation(String string) {
		this(new FileRef(string, (byte) 0), 1);
	}
}
