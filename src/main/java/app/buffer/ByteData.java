/*
 * Wraps a byte array as a DataMarker; the constructor stores the array itself, uncopied.
 */
package app.buffer;

public final class ByteData implements DataMarker {
	byte[] data;

	public ByteData(final byte[] array) {
		data = array;
	}
}
