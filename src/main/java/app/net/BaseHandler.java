package app.net;

/**
 * Declares no members; it only combines its base class with the two interfaces. SyncComponent is
 * one: the monitor its worker waits on.
 */
public abstract class BaseHandler extends MonitorPool implements NowProvider, Wakeable {

}
