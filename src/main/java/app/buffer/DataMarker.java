package app.buffer;

/**
 * Marker interface for data objects.
 */
public interface DataMarker {
}
