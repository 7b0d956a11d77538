/*
 * Registers a new player type with the stream manager when run. It logs the id, name and version,
 * then appends a PlayerType built from the captured values to manager.playerTypes.
 */
package app.stream;

public final class AddPlayerTask implements Runnable {
   private final String id;
   private final String name;
   private final String version;
   private final String info;
   private final boolean firstFlag;
   private final boolean secondFlag;
   final OctoPlayer holder;

   AddPlayerTask(OctoPlayer holder, String id, String name, String version, String info) {
      this.holder = holder;
      this.id = id;
      this.name = name;
      this.version = version;
      this.info = info;
      // Both flags are fixed to false, so every PlayerType added by this task carries false for
      // them.
      this.firstFlag = false;
      this.secondFlag = false;
   }

   @Override
   public final void run() {
      StreamManager manager = this.holder.manager;
      StreamManager.log((new StringBuilder()).append("User adding player ").append(this.name).append(", id: ").append(this.id).append(", version: ").append(this.version).toString(), 15, manager.systemId);

      PlayerType pt = new PlayerType(this.id, this.name, this.version, this.info, this.firstFlag, this.secondFlag);
      manager.playerTypes.add(pt);
   }
}
