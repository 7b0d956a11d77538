/*
 * The constructor keeps the given array itself, not a copy.
 */
package app.net;

/**
 * The tags of a ThreadSpec.
 */
final class TagList {
	final String[] values;

	TagList(String[] values) {
		this.values = values;
	}
}
