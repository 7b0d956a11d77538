/*
 * Undoes one XmlSession.takeOverInput registration. A permanent takeover is released only if the
 * same receiver still holds it; otherwise the receiver is removed from the receivers list.
 */
package app.stream;

import app.net.XmlReceiver;

public final class XmlReceiverTask implements Runnable {
   private final boolean permanently;
   private final XmlReceiver receiver;
   final XmlSession session;

   @Override
   public final void run() {
      // If another receiver has taken over since, a permanent registration falls through to list
      // removal and leaves the newer takeover in place.
      if(this.permanently && XmlSession.getXmlReceiver(this.session) == this.receiver) {
         StreamManager.log("XmlReceiver is not taking all input anymore.", 15, this.session.logTag);

         XmlSession.clearXmlReceiver(this.session);
      } else {
         XmlSession.getReceiverList(this.session).remove(this.receiver);
      }

   }

   XmlReceiverTask(XmlSession session, boolean permanently, XmlReceiver receiver) {
      this.session = session;
      this.permanently = permanently;
      this.receiver = receiver;
   }
}
