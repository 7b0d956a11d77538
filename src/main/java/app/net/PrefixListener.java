package app.net;

/**
 * A socket whose end can be waited for: listeners added run once it has ended, unless removed
 * before. It is attached until it ends.
 */
public interface PrefixListener {
    void addListener(Runnable listener);

    void removeListener(Runnable listener);

    boolean isAttached();
}
