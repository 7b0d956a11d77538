package app.net;

/**
 * Runnable that later calls target.shutdown with the code and argument captured at construction.
 */
public final class ShutdownTask implements Runnable {
    private final int code;
    private final Object argument;
    final ComponentBoundTask target;

    @Override
    public final String toString() {
        return new StringBuilder("arShutdown(").append(this.argument).append(") on ").append(this.target).toString();
    }

    @Override
    public final void run() {
        this.target.doShutdown(this.code, this.argument);
    }

    ShutdownTask(ComponentBoundTask target, int code, Object argument) {
        this.target = target;
        this.code = code;
        this.argument = argument;
    }
}
