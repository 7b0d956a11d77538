package app.buffer;

import app.net.SystemLog;

/**
<div class="libDoc">
<h1>Task to complete shutdown if a child process
does not die after being killed.</h1>
</div>
*/
public final class ShutdownTask implements Runnable
{
  final ChildProcess child;

  ShutdownTask( ChildProcess child)
  {
    this.child= child;
  }

  @Override
  public final void run()
  {
    // Fallback path: logs the process and the poll interval, then forces this side's shutdown.
    SystemLog.log( "We will complete our shutdown because child process "+ChildProcess.getProcess( child ) +" did "+
      "not seem to die after kill within "+ChildProcess.getPollMillis( child ), 138,
      "pchild");
    child.shutdown();
  }
}
