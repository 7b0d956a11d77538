/*
 * A Runnable holding a PullSession; running it asks that session's validator to configure the
 * session's channelConfig.
 */
package app.stream;

public final class ChannelConfiguredTask implements Runnable {
   final PullSession session;

   @Override
   public final void run() {
      // Lets the pull session's validator configure the channel config.
      PullSession.getValidator(this.session).configure(this.session.channelConfig);
   }

   ChannelConfiguredTask(PullSession session) {
      this.session = session;
   }
}
