package app.stream;

public final class ReportTask implements Runnable {
   final PullSession session;

   @Override
   public final void run() {
      // Lets the pull session's validator configure the channel config.
      PullSession.getValidator(this.session).configure(this.session.channelConfig);
   }

   ReportTask(PullSession session) {
      this.session = session;
   }
}
