package platform.java;

/**
 * Host name resolver held by JavaPlatform. Nothing in the library asks it to resolve a name.
 */
final class DnsResolver {
}
