package app.stream;

import app.StatusListener;
import app.net.ManagedComponent;
import app.net.SyncComponent;
import app.collect.ChainedHashMap;
import app.collect.CircularArrayList;
import app.collect.HashSetWrapper;
import app.net.XmlChannel;
import app.net.XmlEndpoint;
import app.net.XmlReceiver;
import app.problem.ProblemFactory;
import app.util.DeferredQueue;
import app.buffer.ValueFormatException;
import app.buffer.ValueParser;
import util.xml.XmlElement;

public abstract class XmlSession extends ManagedComponent implements XmlEndpoint, XmlReceiver, SessionHandle {
   private final XmlChannel outputSink;
   private HashSetWrapper receivers;
   private XmlReceiver xmlReceiver = null;
   protected final String fullUrl;
   private final ChainedHashMap sessionAttributes;
   public StatusListener progressListener;
   long startTime;
   DeferredQueue deferredQueue;
   protected final String logTag;
   CircularArrayList pendingTasks;

   protected abstract void handleCommand(XmlElement command);

   public abstract boolean isReady();

   public XmlSession(String url, SyncComponent owner, XmlChannel out, String logTag) {
      super(owner);
      this.startTime = -1L;
      this.sessionAttributes = new ChainedHashMap();
      int prefixLen = 0;
      if(url.toLowerCase().startsWith("mediaflow://")) {
         prefixLen = "mediaflow://".length();
      }

      int queryStart;
      if(0 != prefixLen || (queryStart = url.indexOf("?")) != -1) {
         // The index is taken again here because, when a prefix was found, the short-circuit
         // skipped the assignment in the condition.
         queryStart = url.indexOf("?");
         if(queryStart == -1) {
            this.fullUrl = url.substring(prefixLen);
         } else {
            this.fullUrl = url.substring(prefixLen, queryStart);
         }
      } else {
         this.fullUrl = url;
      }

      this.outputSink = out;
      this.addAndAttach(this.outputSink);
      this.receivers = new HashSetWrapper();
      // The session receives the channel's input itself and routes it in receiveXml.
      this.outputSink.setReceiver(this);
      this.logTag = logTag;
      this.addStartRunnable(new XmlSessionShutdownHook(this));
   }

   @Override
   public final void receiveXml(XmlElement cmd) {
      StreamManager.log((new StringBuilder()).append("xml-protocol SUA -> OSA:\n").append(cmd.toXmlString()).toString(), 15, this.logTag);
      if(this.xmlReceiver == null) {
         Object[] it = this.receivers.snapshot();

         // Each receiver gets the message in turn, and the loop returns as soon as one sets
         // hasBeenHandled to "true" (any case), as ProbeTimeSession does.
         for(int i = 0; i < it.length; ++i) {
            ((XmlReceiver)it[i]).receiveXml(cmd);
            if(cmd.getAttribute("hasBeenHandled", "").equalsIgnoreCase("true")) {
               return;
            }
         }

         // A statusupdate is consumed even without a progress listener; everything else goes to
         // handleCommand.
         if(!this.handleStatusUpdate(cmd)) {
            this.handleCommand(cmd);
         }

      } else {
         // While a takeover is active, neither the receivers list nor handleCommand sees the
         // message.
         this.xmlReceiver.receiveXml(cmd);
      }
   }

   protected final boolean handleStatusUpdate(XmlElement cmd) {
      if(cmd.getAttribute("cmd", "").equals("statusupdate")) {
         if(this.progressListener != null) {
            try {
               // If permille fails to parse, the session stops through reportError, but the
               // message still counts as handled.
               int permille = ValueParser.parseInt(cmd.requireAttribute("permille"));
               this.progressListener.onStatus(permille);
            } catch (ValueFormatException e) {
               this.reportError((new StringBuilder()).append("Could not get permille from statusupdate: ").append(cmd.toSingleLineString()).toString());
            }
         }

         return true;
      } else {
         return false;
      }
   }

   protected final Runnable takeOverInput(XmlReceiver takeOver, boolean permanently) {
      // A permanent takeover replaces any previous one, while a temporary one joins the receivers
      // list. The returned task undoes exactly this registration.
      if(permanently) {
         StreamManager.log("XmlReceiver is taking all input.", 15, this.logTag);
         this.xmlReceiver = takeOver;
      } else {
         this.receivers.add(takeOver);
      }

      return new XmlReceiverTask(this, permanently, takeOver);
   }

   protected final void reportError(String msg) {
      this.stopExplicit(ProblemFactory.localProtocolError(msg));
   }

   @Override
   public String toString() {
      return this.outputSink.toString();
   }

   protected final void sendOutput(XmlElement cmd) {
      StreamManager.log((new StringBuilder()).append("xml-protocol OSA -> SUA:\n").append(cmd.toXmlString()).toString(), 15, this.logTag);
      this.outputSink.receiveXml(cmd);
   }

   protected final void sendWithSessionAttributes(XmlElement cmd) {
      // The attributes are added to the given element itself before it is sent.
      cmd.addAttributes(this.sessionAttributes);
      this.sendOutput(cmd);
   }

   static XmlReceiver getXmlReceiver(XmlSession session) {
      return session.xmlReceiver;
   }

   static HashSetWrapper getReceiverList(XmlSession session) {
      return session.receivers;
   }

   static void clearXmlReceiver(XmlSession session) {
      session.xmlReceiver = null;
   }
}
