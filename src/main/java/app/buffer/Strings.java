/*
 * String formatting helpers: quoting with escapes, hex and list dumps, splitting and joining,
 * digit grouping with apostrophes, unit suffixes and a printability test. Most of them build their
 * output in a CharArrayBuilder. formatInt and formatLong feed groupDigits, formatWithSuffix feeds
 * formatLong, and quote relies on isPrintable. The UTF8 and ISO_8859_1 names are resolved once
 * through CharsetNames, and BaseCodec uses UTF8 for its conversions.
 */
package app.buffer;

import app.collect.CircularArrayList;
import app.collect.MapView;
import app.collect.PeekableCursor;
import app.core.CharsetNames;

public final class Strings extends BaseUtil
  {


    private static String quote(char c, String unquoted)
      {
        CharArrayBuilder buf = new CharArrayBuilder();
        buf.pushChar(c);
        for(int n = 0; n < unquoted.length(); n++)
          {
            final char d = unquoted.charAt(n);
            if(d == '\t')
              buf.appendText("\\t");
            else if(d == '\n')
              buf.appendText("\\n");
            else if(d == '\r')
              buf.appendText("\\r");
            else if(d == c || d == '\\')
              buf.pushChar('\\').pushChar(d);
            else if(d < 0x7F && isPrintable(d))
              buf.pushChar(d);
            else
              {
                buf.appendText("\\u");
                for(int j = 12; j >= 0; j -= 4)
                  buf.pushChar(Character.forDigit((d >> j) & 0xF, 16));
              }
          }
        buf.pushChar(c);
        return buf.toString();
      }

    public static String quoteString(String unquoted)
      {
        return quote('"', unquoted);
      }

    public static String quoteChar(char c)
      {
        return quote('\'', String.valueOf(c));
      }

    public static String toHexArray(byte[] buf, int offset, int length)
      {
        if(buf == null)
          return "(null)";
        // Output looks like {a,ff,0}: comma-separated lowercase hex with no leading zeros.
        CharArrayBuilder buf2 = new CharArrayBuilder(length * 3 + 2);
        final int end = offset + length;
        buf2.pushChar('{');
        for(int n = offset; n < end; n++)
          {
            if(n != offset)
              buf2.pushChar(',');
            String s = Integer.toHexString(buf[n] & 0xFF);
            buf2.appendText(s);
          }
        buf2.pushChar('}');
        return buf2.toString();
      }

    public static String[] splitString(String s, char c, boolean keepEmpty)
      {
        int count = 0, len = s.length();
        // The first pass counts the pieces so the array can be sized exactly. Running a up to len
        // inclusive counts the piece after a trailing separator, so "a:" gives ["a",""] with
        // keepEmpty and ["a"] without, and "a::b" gives ["a","b"] when empty pieces are dropped.
        for(int a = 0; a <= len; count++)
          {
            int t = s.indexOf(c, a);
            if(t < 0)
              t = len;
            // A dropped piece is subtracted here because the loop update still adds one.
            if(keepEmpty || t > a)
              {}
            else
              count--;
            a = t+1;
          }
        String[] ss = new String[count];
        count = 0;
        for(int a = 0; a <= len; )
          {
            int t = s.indexOf(c, a);
            if(t < 0)
              t = len;
            if(keepEmpty || t > a)
              ss[count++] = s.substring(a, t);
            a = t+1;
          }
        return ss;
      }

    public static String joinDots(String[] parts)
      {
        if(parts.length == 0)
          return "";
        if(parts.length == 1)
          return parts[0];
        // The size is exact: all part lengths plus one dot between each pair, so ["a","bc"] needs
        // 4 chars for "a.bc".
        int total = parts.length-1;
        for(int n = 0; n < parts.length; n++)
          total += parts[n].length();
        char[] chars = new char[total];
        int append = 0;
        for(int n = 0; n < parts.length; n++)
          {
            if(n != 0)
              chars[append++] = '.';
            int s = parts[n].length();
            parts[n].getChars(0, s, chars, append);
            append += s;
          }
        return new String(chars);
      }

    public static String formatWithSuffix(long number)
      {
        int suffix = 0;
        // Strips whole thousands only while the magnitude stays at least 10000. 5000000 becomes
        // 5000 with suffix k and prints "5'000 k", while 12000 prints "12 k". Index 0 of the
        // suffix string is never used.
        while((number >= 10000 || number <= -10000) && (number%1000) == 0)
          {
            number /= 1000;
            suffix++;
          }
        String val = formatLong(number);
        if(suffix > 0)
          val += " "+".kMGTPEZY".charAt(suffix);
        return val;
      }

    public static String formatMap(MapView map)
      {
        PeekableCursor iter = map.entryIterator();
        CharArrayBuilder buf = new CharArrayBuilder();
        while(iter.hasNext())
          {
            Object key = iter.next();
            // Each key comes from next() and its value from peek(); hasNext is read after peek to
            // decide whether a newline follows.
            Object value = iter.peek();
            boolean more = iter.hasNext();
            buf.append(key).appendChar('=').append(value);
            if(more)
              buf.appendText("\n");
          }
        return buf.toString();
      }

    public static boolean isAscii(String s)
      {
        for(int a = 0; a < s.length(); a++)
          if(s.charAt(a) > 0x7F)
            return false;
        return true;
      }

    public static String formatInt(final int n)
      {
        String result = Integer.toString(n);
        // Only values with four or more digits are grouped.
        return (n <= -1000 || n >= 1000) ? groupDigits(result) : result;
      }

    public static String formatLong(final long n)
      {
        String result = Long.toString(n);
        return (n <= -1000 || n >= 1000) ? groupDigits(result) : result;
      }

    // Inserts an apostrophe between groups of three digits
    private static String groupDigits(String digits)
      {
        CharArrayBuilder buf = new CharArrayBuilder(digits.length() * 4 / 3 + 1);
        // The sign is copied first so it does not count toward the digit groups.
        if(digits.startsWith("-"))
          {
            buf.pushChar('-');
            digits = digits.substring(1);
          }
        int len = digits.length();
        if(len > 3)
          {
            int start = 0;
            // The first group takes (len - 1) % 3 + 1 digits, from 1 to 3, and every later group
            // takes three; "1234567" splits at 1, 4 and 7 into 1'234'567.
            for(int end = (len - 1) % 3 + 1; end <= len; end += 3)
              {
                if(start != 0)
                  buf.pushChar('\'');
                buf.appendRange(digits, start, end);
                start = end;
              }
            return buf.toString();
          }
        return buf.appendText(digits).toString();
      }

    public static String firstLine(String str)
      {
        String result;
        if(str == null)
          result = null;
        else
          {
            int offset = str.indexOf('\n');
            if(offset < 0)
              result = str;
            else
              result = str.substring(0, offset);
          }
        return result;
      }

    public static boolean isPrintable(int c)
      {
        // Up to 0xA0, only 0x20 to 0x7E are printable, so control chars, DEL and 0x80 to 0xA0 are
        // not.
        if(c <= 0xA0)
          return c >= 0x20 && c < 0x7F;
        // Every value from 0xFFF0 to 0xFFFF is rejected.
        if((c | 0x000F) == 0xFFFF)
          return false;
        // Turning the general category into a single bit lets one mask test reject several
        // categories at once; one category is accepted only below 0xF000.
        int t = 1 << Character.getType(c);
        if(t == 0x40)
          return c < 0xF000;
        else
          return (t & 0xDF001) == 0; // Control and unassigned
      }

    public static String formatList(CircularArrayList list)
      {
        if(list == null)
          return "(null)";
        CharArrayBuilder buf = new CharArrayBuilder();
        buf.pushChar('{');
        for(int n = 0; n < list.size; n++)
          {
            if(n != 0)
              buf.pushChar(',');
            buf.append(list.get(n));
          }
        buf.pushChar('}');
        return buf.toString();
      }

    public static String formatArrayN(Object[] objs, final int count)
      {
        if(objs == null)
          return "(null)";
        CharArrayBuilder buf = new CharArrayBuilder();
        final int end = 0 + count;
        buf.pushChar('{');
        // A count larger than the array length throws ArrayIndexOutOfBoundsException, while a null
        // array prints (null) whatever the count.
        for(int n = 0; n < end; n++)
          {
            if(n != 0)
              buf.pushChar(',');
            buf.append(objs[n]);
          }
        buf.pushChar('}');
        return buf.toString();
      }

    public static String formatArray(Object[] objs)
      {
        return formatArrayN(objs, objs != null ? objs.length : 0);
      }

    public static final String UTF8 = CharsetNames.resolve("UTF8");

    public static final String ISO_8859_1 = CharsetNames.resolve("ISO-8859-1");

  }
