/*
 * A single method; the configuration arrives as one String.
 */
package app.stream.api;

/**
 * Told of the configuration of the playing stream, as the engine sends it.
 */
public interface StreamConfigurationListener {
    void streamConfiguration(String configuration);
}
