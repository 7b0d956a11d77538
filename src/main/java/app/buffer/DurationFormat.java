/*
 * Renders a duration as compact human text. writeSignedDuration writes any sign first; format or
 * formatShort then split the magnitude into TimeBreakdown fields and pick a pattern from the
 * largest nonzero unit. format drops trailing zero units, while formatShort keeps milliseconds
 * whenever minutes or larger are present.
 */
package app.buffer;

public final class DurationFormat {

	 /**
	  * Returns the magnitude left to format after writing '-' for negatives; beyond the fixed
	  * bounds it writes a date-style rendering and returns -1 instead. The bound is tested before
	  * negation, so Long.MIN_VALUE takes the date path rather than overflowing.
	  */
	 private static long writeSignedDuration(AbstractTextBuilder sb, long duration)
	  {
	    if (duration < 0L) {
	      if (duration < -9130600743261175808L) {
	        new TimeBreakdown(duration).format(sb, "yyyy-MM-dd HH:mm:ss z");
	        return -1L; }
	      sb.appendChar('-');
	      duration = -duration;
	    } else {
	      if (duration > 9130600743261175807L) {
	        new TimeBreakdown(duration).format(sb, "yyyy-MM-dd HH:mm:ss z");
	        return -1L;
	      }
	      return duration;
	    }return duration;
	  }

	  public static String format(long duration)
	  {
	    AbstractTextBuilder sb = new CharArrayBuilder(20);
	    duration = writeSignedDuration(sb, duration);

	    if (duration > 0L) {
	      TimeBreakdown bd = new TimeBreakdown(duration);

	      // With days present the pattern ends at the smallest nonzero unit, e.g. days 2, hours 3
	      // and the rest 0 select "D'd' H'h'".
	      if (bd.days != 0) {
	        if (bd.millis != 0)
	          bd.format(sb, "D'd' HH:mm:ss.SSS");
	        else if (bd.seconds != 0)
	          bd.format(sb, "D'd' HH:mm:ss");
	        else if (bd.minutes != 0)
	          bd.format(sb, "D'd' HH:mm");
	        else if (bd.hours != 0)
	          bd.format(sb, "D'd' H'h'");
	        else {
	          bd.format(sb, "D 'd'");
	        }
	      }
	      else if (bd.hours != 0) {
	        if (bd.millis != 0)
	          bd.format(sb, "H:mm:ss.SSS");
	        else if (bd.seconds != 0)
	          bd.format(sb, "H:mm:ss");
	        else if (bd.minutes != 0)
	          bd.format(sb, "H:mm");
	        else
	          bd.format(sb, "H 'h'");
	      }
	      else if (bd.minutes != 0) {
	        if (bd.millis != 0)
	          bd.format(sb, "m'm' s.SSS's'");
	        else if (bd.seconds != 0)
	          bd.format(sb, "m'm' s's'");
	        else
	          bd.format(sb, "m 'm'");
	      }
	      else if (bd.millis != 0) {
	        if (bd.seconds == 0)
	        {
	          bd.format(sb, "S 'ms'");
	        } else if (bd.seconds < 10)
	        {
	          bd.format(sb, "sSSS 'ms'");
	        } else {
	          bd.format(sb, "s.SSS 's'");
	        }
	      }
	      else
	        bd.format(sb, "s 's'");
	    }
	    else if (duration == 0L) {
	      sb.appendText("0 s");
	    }
	    return sb.toString();
	  }

	  /**
	   * Unlike format, the days, hours and minutes cases always keep the milliseconds field.
	   */
	  public static String formatShort(long duration)
	  {
	    AbstractTextBuilder sb = new CharArrayBuilder(20);
	    duration = writeSignedDuration(sb, duration);

	    if (duration > 0L) {
	      TimeBreakdown bd = new TimeBreakdown(duration);

	      if (bd.days != 0)
	        bd.format(sb, "D'd' HH:mm:ss.SSS");
	      else if (bd.hours != 0)
	        bd.format(sb, "H:mm:ss.SSS");
	      else if (bd.minutes != 0)
	        bd.format(sb, "m'm' s.SSS's'");
	      else if (bd.seconds == 0)
	      {
	        bd.format(sb, "S 'ms'");
	      } else if (bd.seconds < 10)
	      {
	        bd.format(sb, "sSSS 'ms'");
	      } else {
	        bd.format(sb, "s.SSS 's'");
	      }
	    }
	    else if (duration == 0L) {
	      sb.appendText("0 s");
	    }

	    return sb.toString();
	  }
}
