/*
 * Holds the live form of a timeinfo message: lastframe, maxlive and currentdownloaded read from
 * the message itself, plus every key/value pair found under its data child, with "current" passed
 * to TimeInfo marked live (true).
 */
package app.stream;

import app.collect.ChainedHashMap;
import app.collect.Cursor;
import app.buffer.ValueFormatException;
import app.buffer.ValueParser;
import util.xml.AbstractXmlNode;
import util.xml.XmlElement;

public final class LiveTimeInfo extends TimeInfo {
   public final long lastFrame;
   public final long maxLive;
   public final long currentDownloaded;
   public final ChainedHashMap data = new ChainedHashMap();

   /**
    * Built from the whole timeinfo message. The current time comes from "current".
    */
   protected LiveTimeInfo(long wallClock, AbstractXmlNode message) throws ValueFormatException {
      super(true, wallClock, ValueParser.getLongOrMinus(message, "current"));
      this.lastFrame = ValueParser.getLongOrMinus(message, "lastframe");
      this.maxLive = ValueParser.getLongOrMinus(message, "maxlive");
      this.currentDownloaded = ValueParser.getLongOrMinus(message, "currentdownloaded");
      // Every child of the data element is cast to XmlElement and must carry both a key and a
      // value attribute, read with requireAttribute.
      Cursor dataIter = message.getChild("data").childIterator();

      while(dataIter.hasNext()) {
         XmlElement child = (XmlElement)dataIter.next();
         this.data.put(child.requireAttribute("key"), child.requireAttribute("value"));
      }

   }
}
