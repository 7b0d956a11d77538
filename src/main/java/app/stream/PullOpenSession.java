/*
 * Performs the open handshake of a pull session. At start it takes over all XML input of the pull
 * session. It builds an open command from the URL, variant, player-required flag, request
 * parameters, version fields and extra link options, and sends it either at once or through the
 * session's deferred queue. It then waits for isopen. With protocol2=true it records the opened
 * time and authId and shuts down; otherwise it stops with a protocol error. Status updates are
 * still handled while it waits. Options, request parameters and playerRequired must be set before
 * start to appear in the command.
 */
package app.stream;

import app.net.ManagedComponent;
import app.collect.ChainedHashMap;
import app.collect.MapIterator;
import app.collect.PeekableCursor;
import app.collect.MapView;
import app.net.XmlEndpoint;
import app.net.XmlReceiver;
import app.problem.ProblemFactory;
import app.util.DeferredQueue;
import app.buffer.DeferredTask;
import app.util.DeferredTaskRemoval;
import app.buffer.Strings;
import util.xml.XmlElement;

public final class PullOpenSession extends ManagedComponent implements XmlEndpoint, XmlReceiver {
   private PullSession pullSession;
   private final String variant;
   private final String unexpandedUrl;
   private final XmlElement extraLinkOptions;
   /**
    * Written into the open command as top-level attributes, unlike options, which go into the
    * extralinkoptions child.
    */
   private final ChainedHashMap requestParams = new ChainedHashMap();
   String authId = null;
   long openedTime = -1L;
   long startTime = -1L;
   boolean playerRequired = false;

   public PullOpenSession(PullSession pullSession, String unexpandedUrl, String variant, String streamId) {
      super(pullSession.component);
      this.pullSession = pullSession;
      this.unexpandedUrl = unexpandedUrl;
      this.variant = variant;
      this.extraLinkOptions = new XmlElement("extralinkoptions");
      // statid is set only when a stream id is given; a null id leaves the element empty until
      // options are added.
      if(streamId != null) {
         this.extraLinkOptions.setAttribute("statid", streamId);
      }

   }

   public final void addOptions(MapView options) {
      if(options != null) {
         // Each step yields a key from next and its value from peek, and the pair is written as an
         // attribute of extralinkoptions.
         PeekableCursor cursor = options.entryIterator();

         while(cursor.hasNext()) {
            String name = (String)cursor.next();
            String value = (String)cursor.peek();
            this.extraLinkOptions.setAttribute(name, value);
         }

      }
   }

   @Override
   protected final void onStart() {
      StreamManager.log("Pull session open message is taking all xml input for the session.", 15, this.pullSession.logTag);

      // The takeover is permanent, so XmlSession routes every message here instead of to its
      // receivers list. The returned XmlReceiverTask, registered as a start runnable, releases the
      // takeover when it runs.
      this.addStartRunnable(this.pullSession.takeOverInput(this, true));
      XmlElement openCmd = new XmlElement("e");
      openCmd.setAttribute("cmd", "open");
      openCmd.setAttribute("type", "pull");
      openCmd.setAttribute("protocol2", "true");
      openCmd.setAttribute("unexpandedoctolink", this.unexpandedUrl);
      openCmd.setAttribute("externalplayer", "false");
      if(this.variant != null) {
         openCmd.setAttribute("variant", this.variant);
      }

      if(this.playerRequired) {
         openCmd.setAttribute("playerreq", "true");
      }

      MapIterator iter = this.requestParams.mapCursor();

      while(iter.hasNext()) {
         openCmd.setAttribute((String)iter.next(), (String)iter.peek());
      }

      String protocolVersion;
      // With these constants the comparison is false, so protocolversion becomes "v330". The other
      // branch would take the text after '@' and, if the split did not give two parts, fall back
      // to "head".
      if("v330".equalsIgnoreCase("head")) {
         String[] parts = Strings.splitString("1510131@v330", '@', false);
         if(parts.length == 2) {
            protocolVersion = parts[1];
         } else {
            protocolVersion = null;
         }
      } else {
         protocolVersion = "v330";
      }

      if(protocolVersion == null) {
         protocolVersion = "head";
      }

      openCmd.setAttribute("osaversion", "1510131@v330");
      openCmd.setAttribute("protocolversion", protocolVersion);
      openCmd.addChild(this.extraLinkOptions);
      // startTime is taken just before the command is sent or queued.
      this.startTime = System.currentTimeMillis();
      // Send the open command right away, or queue it when the session has a deferred queue
      XmlSession session = this.pullSession;
      Runnable openTask = new SessionOpenTask(this, openCmd);
      DeferredTask deferred;
      // Without a deferred queue the open command goes out synchronously. Otherwise it becomes a
      // DeferredTask with a removal hook, added to the queue's pending list, and the queue's wake
      // task is scheduled.
      if(session.deferredQueue == null) {
         openTask.run();
         deferred = null;
      } else {
         DeferredQueue queue = session.deferredQueue;
         deferred = new DeferredTask(queue, queue.scheduler, openTask);
         deferred.addStartRunnable(new DeferredTaskRemoval(queue, deferred));
         queue.pending.addEntry(deferred, false);
         queue.scheduler.scheduleMT(queue.wakeTask);
      }

      if(deferred != null) {
         this.addChild(deferred);
      }
   }

   @Override
   public final void receiveXml(XmlElement message) {
      // When isRunning() reports true, the message is only logged and dropped.
      if(this.isRunning()) {
         StreamManager.log("(open) Got xml, but we are shut down.", 15, this.pullSession.logTag);
      } else {
         String cmd;
         if((cmd = message.getAttribute("cmd", "")).equals("isopen")) {
            StreamManager.log("Pull session got isopen cmd.", 15, this.pullSession.logTag);
            this.openedTime = System.currentTimeMillis();
            this.authId = message.getAttribute("authid", null);
            // The check ignores case. A missing protocol2 defaults to "false" and stops the open
            // with a protocol error.
            if(message.getAttribute("protocol2", "false").equalsIgnoreCase("true")) {
               this.shutdown(40001);
            } else {
               this.stopExplicit(ProblemFactory.protocolError("isopen had no protocol2=true attribute"));
            }
         } else if(!this.pullSession.handleStatusUpdate(message)) {
            StreamManager.log((new StringBuilder()).append(this.pullSession).append("got cmd ").append(cmd).append(" while waiting for isopen").toString(), 15, this.pullSession.logTag);
         }

      }
   }

   public final void addRequestParams(ChainedHashMap requestParams) {
      // A null map is ignored; otherwise its entries are merged into the parameters already held.
      if(requestParams != null) {
         this.requestParams.putAll(requestParams);
      }

   }

   static PullSession getPullSession(PullOpenSession session) {
      return session.pullSession;
   }
}
