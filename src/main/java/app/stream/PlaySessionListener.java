/*
 * Gathers in one interface every call that a stream's pull and play sessions make on their player,
 * so the sessions depend on this type alone. It only declares methods, and each implementation
 * decides how the event calls reach the app.
 */
package app.stream;

import app.stream.api.PageCallback;
import app.stream.api.SessionStats;
import app.stream.listeners.PlayerListener;
import util.xml.AbstractXmlNode;

/**
 * What the pull and play sessions of a stream call back on its player: the playable URL and the
 * play-phase events, the player validation, the engine's player request and other messages, and
 * the reports of the selected media channel.
 */
public interface PlaySessionListener {
   String getTag();

   String getValidationMethod();

   /**
    * The validation value for the engine's nonce; "" when it cannot be computed.
    */
   String computePlayerValidation(String nonce);

   /**
    * Returns true if the message was consumed.
    */
   boolean handleMessage(String type, AbstractXmlNode node);

   void handlePlayerRequest();

   /**
    * Takes a PlayerListener, whose methods have the same parameters as the URL, duration and seek
    * methods declared here.
    */
   void setEventListener(PlayerListener listener);

   /**
    * urlInfo is the PageCallback the app calls when its media player starts and stops this URL.
    */
   void onNewUrl(String url, long id, PageCallback urlInfo);

   void onDuration(long duration);

   void resolvedOsaSeek(boolean issued, long seekTo, String offset);

   void resolvedNoSeek(boolean issued, String str);

   void resolvedNativeSeek(boolean issued, String str);

   void onStreamSignal(String type, AbstractXmlNode node);

   void onMultiStreamInfo(String[] baseStreams, int[] streamRedirect);

   void onCurrentStreamInfo(String token, int nbrOfStreams);

   void onStreamSourceInfo(String url, String type);

   void onStreamConfiguration(String str);

   void report(long serverId);

   void reportStats(String streamId, long frameCount, SessionStats stats);

   void configure(ChannelConfig config);
}
