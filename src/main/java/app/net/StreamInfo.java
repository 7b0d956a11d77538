/*
 * Describes a named set of entries, each with a label, offset and size by index.
 */
package app.net;

public interface StreamInfo {
	String getName();
	String getLabel(int n);
	int count();
	long getOffset(int n);
	long getSize(int n);
}
