/*
 * Task that has the app controller process its pending actions.
 */
package unnamed;

public final class PendingActionsTask implements Task {
   public final void runTask() {
      AppController.getInstance().processPendingActions();
   }
}
