package app.net;

/**
 * Declares no members; it only combines its base class with the two interfaces.
 */
public abstract class BaseHandler extends NamedObject implements TimeSource2, Wakeable {

}
