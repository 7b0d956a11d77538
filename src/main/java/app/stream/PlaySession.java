/*
 * Runs one play of a stream as a component sharing the pull session's channel. onStart registers
 * the input takeover, sends the play element, then notifies the QoS reporter and the state
 * callback. receiveXml first lets the current time probe take its replies, then dispatches by cmd
 * to the URL, seek, signal and stream-info callbacks, marking what it handled. Static accessors
 * expose the player values for other tasks to fill, and sendState and sendInfo report them.
 */
package app.stream;

import app.buffer.StringStack;
import app.buffer.ValueFormatException;
import app.buffer.ValueParser;
import app.collect.ChainedHashMap;
import app.collect.Cursor;
import app.collect.ListInterface;
import app.net.ManagedComponent;
import app.net.SyncComponent;
import app.net.XmlReceiver;
import app.problem.ProblemFactory;
import util.xml.AbstractXmlNode;
import util.xml.XmlElement;

/**
 * The play phase of a stream on its pull session. On start it sends the play request (action,
 * position, the play parameters, the clips and the qosplay node) and takes the session's input
 * ahead of the pull session. It turns each url message into a StreamUrl for the player and then
 * probes the stream time; it sends the QoS messages, the stream signals and the player's state.
 * Play-phase messages from the engine besides url and timeinfo: osaseek (issued, seekto, offset),
 * noseek and nativeseek (issued, value), streamsignal (type, an optional data child),
 * multistreaminfo (stream children with base and redirect), currentstreaminfo (token, streams),
 * streamsourceinfo (url, type), streamconfiguration (value).
 */
public final class PlaySession extends ManagedComponent implements XmlReceiver {
   /**
    * Shared by all play sessions; each new one takes the next value as its pid, so the first pid
    * is 1.
    */
   private static long count = 0;
   private final byte action;
   private final long position;
   /**
    * Identifies this play: the id given with its URLs and the tid of its time probes.
    */
   private final long pid = ++count;
   PlaySessionListener urlCallback;
   PlaySessionListener seekCallback;
   PlaySessionListener signalCallback;
   PlaySessionListener streamInfoCallback;
   PlaySessionListener validationCallback;
   QosReporter qosReporter;
   /**
    * Play parameters, added as attributes of the play element.
    */
   final ChainedHashMap params = new ChainedHashMap();
   Runnable stateCallback;
   /**
    * Clip names; each becomes a clip child of the play element.
    */
   final StringStack clips = new StringStack((byte) 0);
   PullSession pullSession;
   /**
    * The time probe of the latest url; while set, it sees every message first.
    */
   private ProbeTimeSession probe;
   /**
    * Player values, each sent in playerstate or playerinfo only when it is non-null.
    */
   private final OptionalString bufferInfo = new OptionalString(this);
   private final OptionalString mediaInfo = new OptionalString(this);
   private final OptionalString timeInfo = new OptionalString(this);
   /**
    * Starts at -1, so a playerstate sent before the player reports carries playstate -1.
    */
   private final IntValue playState = new IntValue();

   /**
    * The final byte argument is not used.
    */
   PlaySession(byte action, long position, SyncComponent component, byte unused) {
      super(component);
      this.action = action;
      this.position = position;
   }

   /**
    * A new play session for the same request, with the callbacks, parameters and clips of the old
    * one and a QoS reporter of its own.
    */
   PlaySession(PlaySession old) {
      this(old.action, old.position, old.component, (byte) 0);
      this.urlCallback = old.urlCallback;
      this.seekCallback = old.seekCallback;
      this.signalCallback = old.signalCallback;
      this.streamInfoCallback = old.streamInfoCallback;
      this.validationCallback = old.validationCallback;
      // The reporter is new, not shared with the old play.
      this.qosReporter = new QosReporter(this, this.component);
      this.params.putAll(old.params);
      this.stateCallback = old.stateCallback;
      // Cloning the array keeps later clip changes on either session from reaching the other;
      // count is copied as well because the loops read only the first count slots.
      this.clips.items = old.clips.items.clone();
      this.clips.count = old.clips.count;
   }

   final void setPullSession(PullSession pullSession) {
      this.pullSession = pullSession;
   }

   @Override
   protected final void onStart() {
      // The pull session's input takeover runs as a start runnable of this play.
      this.addStartRunnable(this.pullSession.takeOverInput(this, false));
      // Action and position become decimal strings: action 1 and position 0 give action="1"
      // position="0".
      XmlElement play = new XmlElement("e").setAttribute("cmd", "play").setAttribute("action", "" + this.action)
            .setAttribute("position", "" + this.position).addAttributes(this.params);
      for(int i = 0; i < this.clips.count; ++i) {
         play.addChild(new XmlElement("clip").setAttribute("name", this.clips.items[i]));
      }
      // The QoS node is optional; null leaves it out.
      XmlElement qos = this.qosReporter.buildPlayNode(this.pullSession);
      if(qos != null) {
         play.addChild(qos);
      }
      // The play request is sent before the QoS reporter is told it is ready and before the state
      // callback runs.
      this.send(play);
      this.qosReporter.onReady();
      if(this.stateCallback != null) {
         this.stateCallback.run();
      }
   }

   /**
    * Takes the play-phase messages; the others go on to the pull session. A play session that is no
    * longer its pull session's current one finishes at its next message.
    */
   @Override
   public final void receiveXml(XmlElement message) {
      // A replaced play ends here without handling the message.
      if(!this.pullSession.isCurrentPlay(this)) {
         this.finish();
         return;
      }
      // A message the probe accepts goes no further.
      if(this.probe != null && this.probe.handleTimeInfo(message)) {
         return;
      }
      String cmd = message.getAttribute("cmd", "");
      try {
         if(cmd.equals("url")) {
            this.onUrl(message);
         } else if(cmd.equals("osaseek")) {
            // seekto is read through getLongOrMinus, and offset may be null.
            this.seekCallback.resolvedOsaSeek(isTrue(message, "issued"), ValueParser.getLongOrMinus(message, "seekto"), message.getAttribute("offset", null));
         } else if(cmd.equals("noseek")) {
            this.seekCallback.resolvedNoSeek(isTrue(message, "issued"), message.getAttribute("value", null));
         } else if(cmd.equals("nativeseek")) {
            this.seekCallback.resolvedNativeSeek(isTrue(message, "issued"), message.getAttribute("value", null));
         } else if(cmd.equals("streamsignal")) {
            // data is null when the message has no children; otherwise its single child is passed.
            this.signalCallback.onStreamSignal(message.requireAttribute("type"), message.childCount() == 0 ? null : message.singleChild());
         } else if(cmd.equals("multistreaminfo")) {
            ListInterface streams = message.elementsNamed("stream");
            // Parallel arrays: index i holds the base and redirect of the i-th stream child, and a
            // parse failure in any child stops the play through the catch below.
            String[] baseStreams = new String[streams.size()];
            int[] redirect = new int[baseStreams.length];
            for(int i = 0; i < baseStreams.length; ++i) {
               AbstractXmlNode stream = (AbstractXmlNode) streams.get(i);
               baseStreams[i] = stream.requireAttribute("base");
               redirect[i] = ValueParser.getInt(stream, "redirect");
            }
            this.streamInfoCallback.onMultiStreamInfo(baseStreams, redirect);
         } else if(cmd.equals("currentstreaminfo")) {
            this.streamInfoCallback.onCurrentStreamInfo(message.requireAttribute("token"), ValueParser.getInt(message, "streams"));
         } else if(cmd.equals("streamsourceinfo")) {
            this.streamInfoCallback.onStreamSourceInfo(message.requireAttribute("url"), message.getAttribute("type", ""));
         } else if(cmd.equals("streamconfiguration")) {
            this.streamInfoCallback.onStreamConfiguration(message.requireAttribute("value"));
         } else {
            // Other commands return unmarked, leaving them to the pull session.
            return;
         }
      } catch (ValueFormatException e) {
         // A parse failure stops this play with a local protocol error, and the message is still
         // marked as handled below.
         this.stopExplicit(ProblemFactory.localProtocolError("Could not parse " + cmd + " message: " + e.getMessage()));
      }
      // The attribute records on the message itself that the play session took it.
      message.setAttribute("hasBeenHandled", "true");
   }

   private static boolean isTrue(XmlElement message, String name) {
      // The comparison ignores case, so TRUE counts, and a missing attribute reads as false.
      return message.getAttribute(name, "false").equalsIgnoreCase("true");
   }

   /**
    * Gives the URL to the player and starts a probe of the stream time.
    */
   private void onUrl(XmlElement node) throws ValueFormatException {
      StreamUrl url = new StreamUrl(node, this.qosReporter, this, this.component);
      // The URL's callback is a PlayerStateTask bound to this play.
      url.callback = new PlayerStateTask(this);
      // The duration is reported before the URL itself.
      this.urlCallback.onDuration(url.duration);
      this.urlCallback.onNewUrl(url.playerUrl, this.pid, url);
      // Each url starts a fresh probe tagged with this play's pid as a string, added as a child
      // before it starts.
      this.probe = new ProbeTimeSession(this);
      this.probe.pid = Long.toString(this.pid);
      this.addChild(this.probe);
      this.probe.start();
   }

   final void onClipsChanged() {
      this.log("Clips of the play request: " + this.clips, 15);
   }

   final void log(String message, int level) {
      // The log tag comes from validationCallback, which must therefore be set before any logging.
      StreamManager.log(message, level, this.validationCallback.getTag());
   }

   /**
    * Sends the message on the pull session.
    */
   final void send(XmlElement message) {
      // Every outgoing play message goes through the pull session's output.
      this.pullSession.sendOutput(message);
   }

   /**
    * Sends a stream signal of the type, with its data node as the only child.
    */
   final void send(String type, AbstractXmlNode data) {
      XmlElement signal = new XmlElement("e").setAttribute("cmd", "streamsignal").setAttribute("type", type);
      if(data != null) {
         signal.addChild(data);
      }
      this.send(signal);
   }

   static OptionalString getBufferInfo(PlaySession play) {
      return play.bufferInfo;
   }

   static OptionalString getMediaInfo(PlaySession play) {
      return play.mediaInfo;
   }

   static OptionalString getTimeInfo(PlaySession play) {
      return play.timeInfo;
   }

   static IntValue getPlayState(PlaySession play) {
      return play.playState;
   }

   /**
    * Sends the media player's play state and buffer info (when it has one).
    */
   static void sendState(PlaySession play) {
      // playstate is sent as a decimal string, and bufferinfo only when it is set.
      XmlElement state = new XmlElement("e").setAttribute("cmd", "playerstate").setAttribute("playstate", "" + play.playState.value);
      if(play.bufferInfo.value != null) {
         state.setAttribute("bufferinfo", play.bufferInfo.value);
      }
      play.send(state);
   }

   /**
    * Sends the media player's media info and time info (those it has).
    */
   static void sendInfo(PlaySession play) {
      // Either attribute may be absent; with neither, playerinfo goes out bare.
      XmlElement info = new XmlElement("e").setAttribute("cmd", "playerinfo");
      if(play.mediaInfo.value != null) {
         info.setAttribute("mediainfo", play.mediaInfo.value);
      }
      if(play.timeInfo.value != null) {
         info.setAttribute("timeinfo", play.timeInfo.value);
      }
      play.send(info);
   }
}
