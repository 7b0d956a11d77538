package app.net;

/**
 * Base holding a ResourceHandle. Its finalize override does nothing.
 */
public abstract class Resource {
    private static boolean enabled;
    public ResourceHandle handle;

    @Override
    protected final void finalize() {
    }

    static {
        enabled = true;
    }

    public static void disableFinalizers() {
        enabled = false;
    }
}
