package app.stream;

import app.net.ShutdownCommon;
import app.ChannelSetupHook;
import app.StatusListener;
import app.net.SyncComponent;
import app.net.SystemLog;
import app.collect.ChainedHashMap;
import app.collect.CircularArrayList;
import app.collect.MapView;
import app.net.XmlChannel;
import app.net.XmlEndpoint;
import app.net.XmlReceiver;
import app.problem.Problem;
import app.problem.ProblemFactory;
import app.stream.api.SessionStats;
import app.buffer.Strings;
import util.xml.XmlElement;

public final class PullSession extends XmlSession implements XmlEndpoint, XmlReceiver {
   /**
    * Offered player types keyed by PlayerType.id, used both to answer reqplayertype and to resolve
    * selplayertype.
    */
   private final ChainedHashMap playerTypes = new ChainedHashMap();
   private int playerCount = 0;
   private final PlaySessionListener validator;
   private final String streamLink;
   protected final PullOpenSession openSession;
   private String authHash;
   private String authInfo;
   public boolean shouldPlay = false;
   private PlaySession playing;
   public boolean hasSeekListener = false;
   public StatusListener checkStatusCallback = null;
   /**
    * Set by PullSessionCheckTask when a status callback exists and the open session got an authId.
    * setAuth clears it, and isReady stays false while it is set.
    */
   private boolean waitingForAuth = false;
   public boolean hasClipListener = false;
   protected final ChannelConfig channelConfig;
   public Runnable onPlayDone = null;

   protected PullSession(SyncComponent component, XmlChannel outputSink, PlaySessionListener validator, String unexpandedUrl, String variant, PlayerType[] playerTypes, String streamId, MapView options, ChainedHashMap requestParams, int id) {
      // The log tag is the validator tag plus "-pull-" plus the id; for example tag "p" and id 3
      // give "p-pull-3".
      super(unexpandedUrl, component, outputSink, (new StringBuilder()).append(validator.getTag()).append("-pull-").append(id).toString());
      this.validator = validator;
      String prefix;
      if(!unexpandedUrl.toLowerCase().startsWith("mediaflow://")) {
         prefix = "mediaflow://";
      } else {
         prefix = "";
      }

      this.streamLink = (new StringBuilder()).append(prefix).append(unexpandedUrl).toString();
      this.openSession = new PullOpenSession(this, this.streamLink, variant, streamId);
      this.openSession.playerRequired = true;
      this.openSession.addOptions(options);
      this.openSession.addRequestParams(requestParams);
      this.addChild(this.openSession);
      this.channelConfig = new ChannelConfig(this, validator, validator, validator);

      // An empty array leaves the map empty, so sendPlayerTypes later sends nothing. A null array
      // throws here.
      for(int i = 0; i < playerTypes.length; ++i) {
         this.playerTypes.put(playerTypes[i].id, playerTypes[i]);
      }

   }

   /**
    * Forwards the server id first, then the stream statistics, to the validator.
    */
   protected final void reportStats(String streamId, long serverId, long frameCount, SessionStats stats) {
      this.validator.report(serverId);
      this.validator.reportStats(streamId, frameCount, stats);
   }

   public final void setAuth(String authInfo, String authHash) {
      // With a status callback, auth is applied only once the open session no longer reports
      // started: it sends setoptions, ends the auth wait and retries playing. Without a callback
      // the values are always stored, but are sent at once only if the open session has finished;
      // otherwise PullSessionCheckTask sends them later through resendAuth.
      if(this.checkStatusCallback != null) {
         if(this.openSession.isStarted()) {
            StreamManager.log("Someone is asking us to set auth info, but we are still waiting for isopen. ", 15, this.logTag);
         } else {
            this.authHash = authHash;
            this.authInfo = authInfo;
            this.sendSetOptions();
            this.waitingForAuth = false;
            this.startPlayingIfReady();
         }
      } else {
         this.authHash = authHash;
         this.authInfo = authInfo;
         if(this.openSession.isFinished()) {
            StreamManager.log("Someone is asked us to (re-)set auth after session is open - we do that. ", 15, this.logTag);

            this.sendSetOptions();
         }
      }

   }

   @Override
   public final boolean isReady() {
      return this.isStarted() && this.openSession.isFinished() && !this.waitingForAuth;
   }

   protected final boolean isCurrentPlay(PlaySession play) {
      return this.playing == play;
   }

   @Override
   public final String toString() {
      return (new StringBuilder()).append("PullSes(").append(this.streamLink).append(") ").toString();
   }

   public final void setPlaying(PlaySession play) {
      // Retrying at once starts the play session immediately if the pull session is already ready.
      // Otherwise it starts on a later retry.
      this.playing = play;
      this.startPlayingIfReady();
   }

   @Override
   protected final void onStart() {
      StreamManager.log((new StringBuilder()).append(this.toString()).append("Starting pull session").toString(), 15, this.logTag);

      // The check task, hooked to the open session, either reports its failure or goes on to
      // player types, auth and play.
      this.openSession.addStartRunnable(new PullSessionCheckTask(this));
      this.openSession.start();
   }

   /**
    * Starts the channel configuration as a child, with ChannelSetupHook wired to the configured
    * task and the failure report. Off the component's working thread, it first logs the status
    * callback under the "finalize" tag and calls checkWorkingThread.
    */
   private void startSession() {
      ChannelConfig channel = this.channelConfig;
      ChannelConfiguredTask configured = new ChannelConfiguredTask(this);
      app.net.ReportTask failure = new app.net.ReportTask(this, channel, "\ueecc");
      if(!this.component.isWorkingThread()) {
         String self = this.toString();
         if(this.checkStatusCallback == null) {
            SystemLog.log((new StringBuilder()).append("checkstatus for ").append(self).append(" is null").toString(), 15, "finalize");
         } else {
            SystemLog.logValue(this.checkStatusCallback, (new StringBuilder()).append("Value of checkstatus for ").append(self).toString(), 15, "finalize");
         }

         this.component.checkWorkingThread(this);
      }

      this.addChild(channel);
      channel.addStartRunnable(new ChannelSetupHook(this, channel, configured, failure));
      channel.start();
   }

   private void startPlayingIfReady() {
      // startTime is set once, the first time the session is found ready.
      if(this.isReady() && this.startTime == -1L) {
         this.startTime = this.component.now();
      }

      // The list is detached before the loop, so a nested call to this method during a task finds
      // nothing pending, and each task runs once.
      if(this.isReady() && this.pendingTasks != null && !this.pendingTasks.isEmpty()) {
         CircularArrayList pending = this.pendingTasks;
         this.pendingTasks = null;

         for(int i = 0; i < pending.size; ++i) {
            Runnable task = (Runnable)pending.get(i);
            task.run();
         }
      }

      // There are three outcomes. A ready session with an unstarted play session adds and starts
      // it, and starts the channel if needed, without running onPlayDone. A ready session flagged
      // shouldPlay with no such play starts only the channel and then runs onPlayDone. Anything
      // else logs why nothing happens and runs onPlayDone.
      if(this.isReady() && this.playing != null && !this.playing.hasStarted()) {
         this.playing.setPullSession(this);
         this.addChild(this.playing);
         this.playing.start();
         if(!this.channelConfig.hasStarted()) {
            this.startSession();
         }
      } else if(this.isReady() && this.shouldPlay && !this.channelConfig.hasStarted()) {
         this.startSession();
         if(this.onPlayDone != null) {
            this.onPlayDone.run();
         }
      } else {
         String str1 = (new StringBuilder()).append("toPlay==null: ").append(this.playing == null).toString();
         String str2 = (new StringBuilder()).append("pull.isRunning():").append(this.isStarted()).append(", isOpen:").append(this.openSession.isRunning()).append(", waitingForAuthOld:").append(this.waitingForAuth).toString();
         if(this.playing != null) {
            str1 = (new StringBuilder()).append(str1).append(", playing.isStarted(): ").append(this.playing.hasStarted()).toString();
         }

         StreamManager.log((new StringBuilder()).append("No need to play since: ").append(str2).append(", ").append(str1).toString(), 15, this.logTag);
         if(this.onPlayDone != null) {
            this.onPlayDone.run();
         }
      }

   }

   private void sendPlayerTypes() {
      // Nothing is sent when no types were given. Otherwise one playertype command goes out, with
      // a player child per type carrying only id, name and version.
      if(!this.playerTypes.isEmpty()) {
         XmlElement cmd = new XmlElement("e");
         cmd.setAttribute("cmd", "playertype");
         Object[] it = this.playerTypes.values();

         for(int k = 0; k < it.length; ++k) {
            PlayerType type = (PlayerType)it[k];
            cmd.addChild((new XmlElement("player")).setAttribute("id", type.id).setAttribute("name", type.name).setAttribute("version", type.version));
         }

         this.sendOutput(cmd);
      }
   }

   private void sendSetOptions() {
      // setoptions goes out only when both auth values are non-null; with either one null, nothing
      // is sent.
      if(this.authHash != null && this.authInfo != null) {
         XmlElement cmd = new XmlElement("e");
         cmd.setAttribute("cmd", "setoptions");
         cmd.setAttribute("authinfo", this.authInfo);
         cmd.setAttribute("authhash", this.authHash);
         this.sendOutput(cmd);
      }

   }

   @Override
   protected final void handleCommand(XmlElement cmd) {
      String name = cmd.getAttribute("cmd", "");
      // selplayertype must name a known id, or the session stops with a local protocol error that
      // lists the known types. The channel config gets the type and three flags, each true only
      // for a case-insensitive "true".
      if(name.equals("reqplayertype")) {
         this.sendPlayerTypes();
      } else if(name.equals("selplayertype")) {
         String playerId = cmd.getAttribute("player", null);
         PlayerType type = (PlayerType)this.playerTypes.get(playerId);
         if(type == null) {
            this.stopExplicit(ProblemFactory.localProtocolError((new StringBuilder()).append("Cmd selplayertype reported player value ").append(playerId).append(". We know only ").append(Strings.formatArray(this.playerTypes.snapshot())).toString()));
         } else {
            this.channelConfig.setPlayer(type, cmd.getAttribute("nativeseek", "false").equalsIgnoreCase("true"), cmd.getAttribute("osaseek", "false").equalsIgnoreCase("true"), cmd.getAttribute("cuepoints", "false").equalsIgnoreCase("true"));
         }
      } else {
         String tid;
         if(name.equals("reqvalidateplayer")) {
            // tid and nonce are both required; if either is missing, the session stops and the
            // command goes no further. The reply echoes tid, with the validator's method and the
            // value it computes from the nonce.
            tid = cmd.getAttribute("tid", (String)null);
            String nonce = cmd.getAttribute("nonce", (String)null);
            if(tid == null || nonce == null) {
               this.stopExplicit(ProblemFactory.localProtocolError((new StringBuilder()).append("Cmd reqvalidateplayer is missing required attribute. tid: ").append(tid).append(", nonce:").append(nonce).toString()));
               return;
            }

            XmlElement validation = (new XmlElement("e")).setAttribute("cmd", "dovalidateplayer");
            validation.setAttribute("tid", tid);
            validation.setAttribute("method", this.validator.getValidationMethod());
            validation.setAttribute("value", this.validator.computePlayerValidation(nonce));
            this.sendOutput(validation);
         }

         // After the validation reply, reqvalidateplayer also reaches validator.handleMessage. Only
         // playerreq resets the validator instead, and every other name, including unknown ones,
         // goes to handle.
         if(name.equals("playerreq")) {
            this.validator.handlePlayerRequest();
         } else {
            this.validator.handleMessage(name, cmd);
         }
      }

   }

   /**
    * These static helpers give same-package tasks such as PullSessionCheckTask access to private
    * state and methods.
    */
   static void resendAuth(PullSession session) {
      session.sendSetOptions();
   }

   static void setWaitingForAuth(PullSession session) {
      session.waitingForAuth = true;
   }

   static PlaySessionListener getValidator(PullSession session) {
      return session.validator;
   }

   static void sendPlayerTypesOf(PullSession session) {
      session.sendPlayerTypes();
   }

   static void startPlaying(PullSession session) {
      session.startPlayingIfReady();
   }

   static void reportFailure(PullSession session, ShutdownCommon child) {
      // Acts only when the child has not finished and isRunning() reports true. A Problem source
      // stops the session with that problem; any other source shuts it down with code 40099 and
      // the source.
      if(!child.isFinished() && child.isRunning()) {
         if(child.getSource() instanceof Problem) {
            session.stopExplicit((Problem)child.getSource());
         } else {
            session.doShutdown(40099, child.getSource());
         }
      }

   }
}
