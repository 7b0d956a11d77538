package platform.java;

/**
 * Base of Platform, which declares all its members itself.
 */
public interface PlatformBase {
}
