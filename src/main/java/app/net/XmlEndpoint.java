package app.net;

/**
 * An end of an XML session, on either side of its channel. It declares no members.
 */
public interface XmlEndpoint {
}
