/*
 * Holds a player and a ConnectHandler; running it calls openSocket on the player's manager with
 * that handler.
 */
package app.stream;

import app.stream.listeners.ConnectHandler;

/**
 * Hands the handler to the manager when run, on whichever thread runs it.
 */
public final class OpenSocketTask implements Runnable {
   private final ConnectHandler handler;
   final OctoPlayer holder;

   @Override
   public final void run() {
      this.holder.manager.openSocket(this.handler);
   }

   OpenSocketTask(OctoPlayer holder, ConnectHandler handler) {
      this.holder = holder;
      this.handler = handler;
   }
}
