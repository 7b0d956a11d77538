/*
 * A single method; both url and type arrive as plain strings.
 */
package app.stream.api;

/**
 * Told of the source the playing stream comes from: its URL and type.
 */
public interface StreamInfoListener {
    void streamSourceInfo(String url, String type);
}
