/*
 * Abstract, so only subclasses are created; its three public final fields are set once through the
 * protected constructor.
 */
package app.stream;

/**
 * The stream time the engine reports in a timeinfo reply: live or on-demand, its wall clock and
 * the current position (-1 where absent).
 */
public abstract class TimeInfo {
   public final boolean live;
   public final long wallClock;
   public final long current;

   protected TimeInfo(boolean live, long wallClock, long current) {
      this.live = live;
      this.wallClock = wallClock;
      this.current = current;
   }

   @Override
   public String toString() {
      // Prints for example "live wallclock=5000 current=-1" for a live stream without a position.
      return (live ? "live" : "vod") + " wallclock=" + wallClock + " current=" + current;
   }
}
