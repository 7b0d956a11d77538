/*
 * Pairs a fixed integer tag with a value that can be replaced.
 */
package app.net;

public final class IndexedValue {
	
	public IndexedValue(int tag, Object value) {
		this.tag = tag; this.value = value; 
	}
	
	public final int tag;

	public Object value;
}
