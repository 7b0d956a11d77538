/*
 * Stream lists arrive as two arrays; the current stream arrives as a token and a count.
 */
package app.stream.api;

/**
 * Told of the streams a multi-stream link offers and of the one that plays now.
 */
public interface MultiStreamInfoListener {
    void multiStreamInfo(String[] baseStreams, int[] streamRedirect);

    void currentStreamInfo(String token, int nbrOfStreams);
}
