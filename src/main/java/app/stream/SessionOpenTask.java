/*
 * Sends the prepared open command through the owning pull session, with the session attributes
 * added, only while isRunning() is false for the open session.
 */
package app.stream;

import util.xml.XmlElement;

public final class SessionOpenTask implements Runnable {
   private final XmlElement xml;
   final PullOpenSession session;

   @Override
   public final void run() {
      if(!this.session.isRunning()) {
         PullOpenSession.getPullSession(this.session).sendWithSessionAttributes(this.xml);
      }
   }

   SessionOpenTask(PullOpenSession session, XmlElement xml) {
      this.session = session;
      this.xml = xml;
   }
}
