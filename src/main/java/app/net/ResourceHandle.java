package app.net;

/**
 * The handle a Resource may hold. It declares nothing.
 */
public interface ResourceHandle {
}
