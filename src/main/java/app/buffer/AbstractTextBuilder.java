/*
 * Base text builder that sends every typed append into two abstract primitives: appendRaw for
 * strings and appendChar for single chars. Numeric and range methods may be overridden with faster
 * paths. A NodeTransform value is not turned into a string; it is asked to write itself into the
 * builder. Null text and null transforms append "(null)".
 */
package app.buffer;

public abstract class AbstractTextBuilder {
   /**
    * Hook called before bulk appends to reserve room for extra more chars; it does nothing here.
    */
   protected void ensureCapacity(int extra) {
   }

   public final AbstractTextBuilder append(Object value) {
      return value instanceof NodeTransform?this.accept((NodeTransform)value):this.appendRaw(String.valueOf(value));
   }

   public final AbstractTextBuilder appendText(String text) {
      return this.appendRaw(text == null?"(null)":text);
   }

   public AbstractTextBuilder appendLong(long value) {
      // Values that survive the int round trip, such as 42L, take the int path; 5000000000L does
      // not and is turned into a string.
      int narrowed = (int)value;
      return value == narrowed?this.appendInt(narrowed):this.appendRaw(String.valueOf(value));
   }

   public AbstractTextBuilder appendCodePoint(int codePoint) {
      if(codePoint <= '\uffff') {
         this.appendChar((char)codePoint);
      } else {
         String text;
         if(codePoint <= '\uffff') {
            text = String.valueOf((char)codePoint);
         } else {
            CharArrayBuilder surrogates;
            (surrogates = new CharArrayBuilder(2)).writeCodePoint(codePoint);
            text = surrogates.toString();
         }

         this.appendRaw(text);
      }

      return this;
   }

   protected abstract AbstractTextBuilder appendRaw(String text);

   public AbstractTextBuilder appendInt(int value) {
      return this.appendRaw(String.valueOf(value));
   }

   public AbstractTextBuilder appendRange(String text, int start, int end) {
      return this.appendRaw(text.substring(start, end));
   }

   public abstract AbstractTextBuilder appendChar(char c);

   public AbstractTextBuilder appendChars(char[] chars, int offset, int count) {
      return this.appendRaw(new String(chars, offset, count));
   }

   public final AbstractTextBuilder accept(NodeTransform transform) {
      if(transform == null) {
         return this.appendRaw("(null)");
      }

      transform.transform(this);
      return this;
   }

   public AbstractTextBuilder appendRepeated(char c, int count) {
      this.ensureCapacity(count);

      for(int i = 0; i < count; ++i) {
         this.appendChar(c);
      }

      return this;
   }
}
