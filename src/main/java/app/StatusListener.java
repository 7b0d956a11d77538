package app;

/**
 * Takes a progress value in permille: 1000 means done or fine.
 */
public interface StatusListener {
    void onStatus(int permille);
}
