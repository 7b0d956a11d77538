package app.net;

/**
 * Abstract receiver base owned by a SyncComponent.
 */
public abstract class AbstractReceiver extends Terminator implements ConnectionHandler {
  /**
   * The owning component goes straight to the Terminator constructor.
   */
  protected AbstractReceiver(SyncComponent component) {
    super(component);
  }
}
