/*
 * Its methods take the same parameters as PlaySessionListener's onNewUrl, onDuration and three
 * resolved seek methods.
 */
package app.stream.listeners;

import app.stream.api.PageCallback;

/**
 * Told of a stream's playable URLs, its duration and how seeks were resolved.
 */
public interface PlayerListener {
    void newUrl(String url, long id, PageCallback page);

    void durationChanged(long duration);

    void resolvedOsaSeek(boolean issued, long seekTo, String offset);

    void resolvedNoSeek(boolean issued, String text);

    void resolvedNativeSeek(boolean issued, String text);
}
