/*
 * Holds the on-demand form of a timeinfo message, read from its VOD child. currenttime goes to
 * TimeInfo marked not live (false), and ten numeric attributes are read into the fields.
 */
package app.stream;

import app.buffer.ValueParser;
import util.xml.AbstractXmlNode;

public final class VodTimeInfo extends TimeInfo {
   public final long startTime;
   public final long endTime;
   public final long playMode;
   public final long skippedBytes;
   public final long mediaIndex;
   public final long mediaSize;
   public final long fileSize;
   public final long byteOffset;
   public final long headerSize;
   public final long writtenBytes;

   /**
    * Unlike LiveTimeInfo, this constructor declares no checked exception and reads no data child;
    * it sees only the VOD element, while the caller supplies the wall clock.
    */
   protected VodTimeInfo(long wallClock, AbstractXmlNode vod) {
      super(false, wallClock, ValueParser.getLongOrMinus(vod, "currenttime"));
      this.startTime = ValueParser.getLongOrMinus(vod, "starttime");
      this.endTime = ValueParser.getLongOrMinus(vod, "endtime");
      this.playMode = ValueParser.getLongOrMinus(vod, "pm");
      this.skippedBytes = ValueParser.getLongOrMinus(vod, "skippedbytes");
      this.mediaIndex = ValueParser.getLongOrMinus(vod, "mediaindex");
      this.mediaSize = ValueParser.getLongOrMinus(vod, "mediasize");
      this.fileSize = ValueParser.getLongOrMinus(vod, "filesize");
      this.byteOffset = ValueParser.getLongOrMinus(vod, "byteoffset");
      this.headerSize = ValueParser.getLongOrMinus(vod, "headersize");
      this.writtenBytes = ValueParser.getLongOrMinus(vod, "writtenbytes");
   }
}
