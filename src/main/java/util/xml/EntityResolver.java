package util.xml;

/**
 * An external entity declared in a DOCTYPE. None can be read yet (the parser refuses them), so
 * nothing implements it.
 */
interface EntityResolver {
}
