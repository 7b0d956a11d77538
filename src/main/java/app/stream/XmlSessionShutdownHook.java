/*
 * Tears down the receiving side of an XmlSession in three steps, through its static accessors and
 * its pendingTasks field.
 */
package app.stream;

/**
 * Runs when an XML session has ended: it drops the session's receivers and its queued tasks.
 */
public final class XmlSessionShutdownHook implements Runnable {
   private final XmlSession session;

   XmlSessionShutdownHook(XmlSession session) {
      this.session = session;
   }

   @Override
   public final void run() {
      XmlSession.clearXmlReceiver(this.session);
      XmlSession.getReceiverList(this.session).set.clear();
      // Set to null rather than emptied, so any later use of pendingTasks must allow null.
      this.session.pendingTasks = null;
   }
}
