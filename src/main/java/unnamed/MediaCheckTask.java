package unnamed;

/**
 * Before the endpoint is declared the check waits for registration; otherwise it sends a startup
 * message on the existing connection.
 */
public final class MediaCheckTask extends OmsSystemTask {
   public final void execute() {
      if(!AppController.getInstance().isAuthenticated()) {
         AppController.getInstance().requestMediaCheck();
      } else {
         MessageDispatcher dispatcher = MessageDispatcher.getInstance();
         dispatcher.sendStartup();
      }
   }
}
