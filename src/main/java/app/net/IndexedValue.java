package app.net;

/**
 * Pairs a fixed integer tag with a value that may be replaced later.
 */
public final class IndexedValue {
	
	public IndexedValue(int index0, Object v0) {
		tag = index0; value = v0; 
	}
	
	public final int tag;

	public Object value;
}
