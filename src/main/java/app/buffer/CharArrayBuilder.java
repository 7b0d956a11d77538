/*
 * Growable char buffer that implements the builder primitives directly on a public array and
 * length, and adds in-place edits: newline replacement, line prefixing, prepending, trimming and
 * truncation. Write paths reserve room through ensureCapacity and then write at buffer[length]
 * before advancing length. The expanding edits compute their final size first, then fill the array
 * back to front so unread chars are not overwritten. Integers are formatted without intermediate
 * strings by writeDigits in five-digit groups.
 */
package app.buffer;

public final class CharArrayBuilder extends AbstractTextBuilder implements NodeTransform {
   /**
    * Backing array; only the first length chars are content, the rest is spare capacity.
    */
   public char[] buffer;
   public int length;

   /**
    * Replaces each line break (a CRLF pair or a lone LF; a lone CR is kept) with separator. A
    * separator of length 0 or 1 never grows the text, so one forward pass compacts it in place; a
    * longer one is measured first and then written backwards.
    */
   public final CharArrayBuilder replaceNewlines(String separator) {
      int separatorLength = separator.length();
      if(separatorLength <= 1) {
         boolean hasReplacement = separatorLength == 1;
         char replacement = hasReplacement?separator.charAt(0):' ';
         int target = 0;

         for(int i = 0; i < this.length; ++i) {
            char c = this.buffer[i];
            // A CRLF pair counts as one break, and control falls through to write the replacement.
            if(c == 13 && i + 1 < this.length && this.buffer[i + 1] == 10) {
               ++i;
            } else if(c != 10) {
               this.buffer[target++] = c;
               continue;
            }

            if(hasReplacement) {
               this.buffer[target++] = replacement;
            }
         }

         this.length = target;
      } else {
         // The first pass only measures the result; for example, "a\r\nb" with "<br>" gives 1 + 4
         // + 1 = 6.
         int newLength = 0;
         boolean found = false;

         for(int i = 0; i < this.length; ++i) {
            char c = this.buffer[i];
            if(c == 13 && i + 1 < this.length && this.buffer[i + 1] == 10) {
               newLength += separatorLength;
               ++i;
               found = true;
            } else if(c != 10) {
               ++newLength;
            } else {
               newLength += separatorLength;
               found = true;
            }
         }

         if(found) {
            if(this.length > newLength) {
               throw new RuntimeException("Assertion failed in CharArray");
            }

            // Copies right to left: target never falls below the read index, so chars not yet read
            // stay intact.
            this.ensureCapacity(newLength - this.length);
            int target = newLength - 1;

            for(int i = this.length - 1; i >= 0; --i) {
               char c = this.buffer[i];
               if(c == 10) {
                  // Matches the CRLF detection of the first pass, so the pair is replaced once.
                  if(i > 0 && this.buffer[i - 1] == 13) {
                     --i;
                  }

                  target -= separatorLength;

                  for(int j = 0; j < separator.length(); ++j) {
                     this.buffer[target + j + 1] = separator.charAt(j);
                  }
               } else {
                  this.buffer[target--] = c;
               }
            }

            this.length = newLength;
         }
      }

      return this;
   }

   /**
    * Shifts the existing content right by other's length, then copies other into the front; an
    * empty other changes nothing.
    */
   public final CharArrayBuilder prependBuffer(CharArrayBuilder other) {
      int otherLength;
      if((otherLength = other.length) != 0) {
         this.ensureCapacity(otherLength);
         System.arraycopy(this.buffer, 0, this.buffer, 0 + otherLength, this.length + 0);
         System.arraycopy(other.buffer, 0, this.buffer, 0, otherLength);
         this.length += otherLength;
      }

      return this;
   }

   /**
    * Reserves 11 chars (sign plus ten digits) because writeDigits writes without checking
    * capacity. Values of 100000 and above split into a high part printed as is and a low part
    * padded to five digits; for example, 1234567 gives "12" then "34567".
    */
   public final CharArrayBuilder writeInt(int value) {
      this.ensureCapacity(11);
      if(value < 0) {
         if(value == Integer.MIN_VALUE) {
            // Negating MIN_VALUE overflows back to itself, so its text is appended directly.
            return this.appendString("-2147483648");
         }

         value = -value;
         this.buffer[this.length++] = '-';
      }

      if(value == Integer.MAX_VALUE) {
         return this.appendString("2147483647");
      } else {
         if(value < 100000) {
            this.writeDigits(false, value);
         } else {
            int high = value / 100000;
            this.writeDigits(false, high);
            this.writeDigits(true, value - high * 100000);
         }

         return this;
      }
   }

   /**
    * Code points below 65536 become one char; larger ones become a surrogate pair. For example,
    * 0x1F600 minus 0x10000 is 0xF600, which gives 0xD83D and 0xDE00.
    */
   public final CharArrayBuilder writeCodePoint(int codePoint) {
      if((codePoint -= 65536) < 0) {
         this.pushChar((char)codePoint);
      } else {
         this.pushChar((char)('\ud800' + (codePoint >> 10)));
         this.pushChar((char)('\udc00' + (codePoint & 1023)));
      }

      return this;
   }

   public final CharArrayBuilder trim() {
      return this.trimWhitespace(0);
   }

   /**
    * Copies this content onto target, which lets the builder be passed to accept or append.
    */
   @Override
   public final AbstractTextBuilder transform(AbstractTextBuilder target) {
      target.appendChars(this.buffer, 0, this.length);
      return target;
   }

   @Override
   public final String toString() {
      return new String(this.buffer, 0, this.length);
   }

   /**
    * Inserts prefix after every LF, including a trailing one; the first line gets none. For
    * example, "a\nb" with "> " becomes "a\n> b". The LF count fixes the final size, so the text
    * moves back to front in place.
    */
   public final CharArrayBuilder prefixLines(CharArrayBuilder prefix) {
      int prefixLength;
      if((prefixLength = prefix.length) == 0) {
         return this;
      } else {
         int lines = 0;

         for(int i = 0; i < this.length; ++i) {
            if(this.buffer[i] == 10) {
               ++lines;
            }
         }

         if(lines == 0) {
            return this;
         } else {
            int extra = prefixLength * lines;
            this.ensureCapacity(extra);
            int source = this.length - 1;
            int target = this.length + extra - 1;

            while(source >= 0) {
               char c;
               if((c = this.buffer[source--]) != 10) {
                  this.buffer[target--] = c;
               } else {
                  int start = target - prefixLength;

                  for(int i = 0; i < prefixLength; ++i) {
                     this.buffer[start + i + 1] = prefix.buffer[i];
                  }

                  this.buffer[start] = '\n';
                  target = start - 1;
               }
            }

            this.length += extra;
            return this;
         }
      }
   }

   public final AbstractTextBuilder appendBuffer(CharArrayBuilder other) {
      if(other == null) {
         return this.appendText("(null)");
      } else {
         this.ensureCapacity(other.length);
         System.arraycopy(other.buffer, 0, this.buffer, this.length, other.length);
         this.length += other.length;
         return this;
      }
   }

   @Override
   public final AbstractTextBuilder appendRange(String text, int start, int end) {
      // Does nothing when start > end; an end past the text is clamped to its length.
      if(start <= end) {
         if(text.length() < end) {
            end = text.length();
         }

         int count = end - start;
         this.ensureCapacity(count);
         text.getChars(start, end, this.buffer, this.length);
         this.length += count;
      }

      return this;
   }

   @Override
   public final AbstractTextBuilder appendChars(char[] chars, int offset, int count) {
      if(this.buffer.length < this.length + count) {
         this.ensureCapacity(count);
      }

      System.arraycopy(chars, offset, this.buffer, this.length, count);
      this.length += count;
      return this;
   }

   /**
    * Trims chars at or below space (spaces and control chars) from both ends of the part from
    * start on; chars before start stay. Trailing chars go first, so the leading scan always stops
    * at a non-blank char.
    */
   public final CharArrayBuilder trimWhitespace(int start) {
      while(this.length > start && this.buffer[this.length - 1] <= 32) {
         --this.length;
      }

      int first;
      if(this.length > start) {
         for(first = start; this.buffer[first] <= 32; ++first) {
         }

         if(first > start) {
            System.arraycopy(this.buffer, first, this.buffer, start, this.length - first);
            this.length -= first - start;
         }
      }

      return this;
   }

   public final CharArrayBuilder pushChar(char c) {
      if(this.buffer.length < this.length + 1) {
         this.ensureCapacity(1);
      }

      this.buffer[this.length++] = c;
      return this;
   }

   /**
    * Drops count chars from the end; more than the length empties the builder, and a negative
    * count throws.
    */
   public final CharArrayBuilder truncate(int count) {
      if(count < 0) {
         throw new IllegalArgumentException();
      } else {
         if(count >= this.length) {
            this.length = 0;
         } else {
            this.length -= count;
         }

         return this;
      }
   }

   @Override
   public final AbstractTextBuilder appendLong(long value) {
      // Values in int range reuse writeInt; others reserve 20 chars (sign plus 19 digits) for
      // writeDigits.
      if(value == (int)value) {
         return this.writeInt((int)value);
      } else {
         this.ensureCapacity(20);
         if(value < 0L) {
            if(value == Long.MIN_VALUE) {
               return this.appendString("-9223372036854775808");
            }

            value = -value;
            this.buffer[this.length++] = '-';
         }

         if(value == Long.MAX_VALUE) {
            return this.appendText("9223372036854775807");
         } else {
            boolean padded = false;
            // Beyond ten digits, the top part (below 10^9) prints unpadded in up to two groups and
            // the rest is forced padded. For example, 12345678901 gives "1", "23456", "78901";
            // 3000000000 gives "30000" then "00000".
            if(value >= 10000000000L) {
               int high = (int)(value / 10000000000L);
               if(high < 100000) {
                  this.writeDigits(false, high);
               } else {
                  int top = high / 100000;
                  this.writeDigits(false, top);
                  this.writeDigits(true, high - top * 100000);
               }

               value -= (long)high * 10000000000L;
               padded = true;
            }

            int middle = (int)(value / 100000L);
            this.writeDigits(padded, middle);
            this.writeDigits(true, (int)value - middle * 100000);
            return this;
         }
      }
   }

   @Override
   protected final void ensureCapacity(int extra) {
      if(this.buffer.length < this.length + extra) {
         // Grows by half, or to the needed size plus one if that is larger; for example, a full
         // 16-char buffer with extra 1 becomes 24.
         char[] grown = new char[Math.max(this.buffer.length * 3 / 2, this.length + extra + 1)];
         System.arraycopy(this.buffer, 0, grown, 0, this.length);
         this.buffer = grown;
      }
   }

   private CharArrayBuilder appendString(String text) {
      int count = text.length();
      this.ensureCapacity(count);
      text.getChars(0, count, this.buffer, this.length);
      this.length += count;
      return this;
   }

   @Override
   public final AbstractTextBuilder appendRepeated(char c, int count) {
      this.ensureCapacity(count);

      for(int i = 0; i < count; ++i) {
         this.buffer[this.length++] = c;
      }

      return this;
   }

   @Override
   public final AbstractTextBuilder appendChar(char c) {
      return this.pushChar(c);
   }

   public final boolean isEmpty() {
      return this.length == 0;
   }

   public final void clear() {
      if(this.length >= 0) {
         this.length = 0;
      } else {
         this.ensureCapacity(0 - this.length);

         while(this.length < 0) {
            this.buffer[this.length++] = 0;
         }
      }
   }

   @Override
   public final AbstractTextBuilder appendInt(int value) {
      return this.writeInt(value);
   }

   @Override
   public final AbstractTextBuilder appendRaw(String text) {
      return this.appendString(text);
   }

   @Override
   public final AbstractTextBuilder appendCodePoint(int codePoint) {
      return this.writeCodePoint(codePoint);
   }

   /**
    * Writes value at buffer[length]. Padded output always takes five digits with leading zeros;
    * unpadded output takes only as many as value has, so 7 gives "7" or "00007". Capacity must
    * already be reserved.
    */
   private void writeDigits(boolean padded, int value) {
      int end = this.length + 5;
      if(!padded && value < 10000) {
         end -= value < 100?(value < 10?4:3):(value < 1000?2:1);
      }

      int position = end;

      while(value >= 10) {
         // division by 10, exact for values below 100000
         int quotient = (value >>> 1) * 52429 >>> 18;
         this.buffer[--position] = (char)(value - quotient * 10 + 48);
         value = quotient;
      }

      --position;
      this.buffer[position] = (char)(value + 48);

      while(position > this.length) {
         this.buffer[--position] = '0';
      }

      this.length = end;
   }

   public CharArrayBuilder(String text) {
      if(text == null) {
         text = "(null)";
      }

      this.buffer = new char[text.length()];
      this.appendText(text);
   }

   public CharArrayBuilder(int capacity) {
      this.buffer = new char[capacity];
      this.length = 0;
   }

   public CharArrayBuilder() {
      this(16);
   }
}
