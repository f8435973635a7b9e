package unnamed;

/**
 * Connects when not connected; otherwise it sends a startup message on the existing connection.
 */
public final class MediaCheckTask extends OmsSystemTask {
   public final void execute() {
      if(!AppController.getInstance().isConnected()) {
         AppController.getInstance().connect();
      } else {
         MessageDispatcher dispatcher = MessageDispatcher.getInstance();
         dispatcher.sendStartup();
      }
   }
}
