/*
 * Sends one probetime request over a play session and waits for the timeinfo reply whose tid
 * equals pid. The reply is parsed into live or VOD time info, logged through the play session, and
 * the component then shuts itself down. A parse failure stops it with a local protocol error
 * instead. pid must be set before start.
 */
package app.stream;

import app.net.ManagedComponent;
import app.net.XmlEndpoint;
import app.problem.ProblemFactory;
import app.buffer.ValueFormatException;
import app.buffer.ValueParser;
import util.xml.AbstractXmlNode;
import util.xml.XmlElement;

public final class ProbeTimeSession extends ManagedComponent implements XmlEndpoint {
   String pid;
   public boolean logEnabled;
   private PlaySession playSession;

   public final boolean handleTimeInfo(XmlElement time) {
      if(this.isRunning()) {
         return false;
      } else if(time.getAttribute("cmd", "").equals("timeinfo") && time.getAttribute("tid", "").equals(this.pid)) {
         time.setAttribute("hasBeenHandled", "true");

         TimeInfo timeInfo;
         try {
            timeInfo = parseTimeInfo(time);
         } catch (ValueFormatException e) {
            this.stopExplicit(ProblemFactory.localProtocolError((new StringBuilder()).append("Could not parse timeinfo message: ").append(e.getMessage()).toString()));
            this.shutdown(40099);
            return true;
         }

         this.playSession.log((new StringBuilder()).append("timeinfo: Got ").append(timeInfo).toString(), 15);
         this.shutdown(40001);
         return true;
      } else {
         return false;
      }
   }

   @Override
   protected final void onStart() {
      // Without a pid no reply could match, so start stops with an internal error and sends
      // nothing.
      if(this.pid == null) {
         this.stopExplicit(ProblemFactory.internalError("Pid of probetime must be set before calling start."));
      } else {
         XmlElement xml = new XmlElement("e");
         xml.setAttribute("cmd", "probetime");
         xml.setAttribute("tid", this.pid);
         // The two logging attributes are added, both false, only when logEnabled is false.
         if(!this.logEnabled) {
            xml.setAttribute("logsua", "false");
            xml.setAttribute("logpm", "false");
         }

         this.playSession.send(xml);
      }
   }

   protected static TimeInfo parseTimeInfo(XmlElement xml) throws ValueFormatException {
      long wallClock = ValueParser.getLongOrMinus(xml, "wallclock");
      AbstractXmlNode vod = xml.findChild("VOD");
      // A VOD child selects VodTimeInfo built from that child. Without one, the whole message is
      // read as LiveTimeInfo.
      return vod == null?new LiveTimeInfo(wallClock, xml):new VodTimeInfo(wallClock, vod);
   }

   protected ProbeTimeSession(PlaySession playSession) {
      super(playSession.component);
      this.playSession = playSession;
   }
}
