package unnamed;

/**
 * Task that runs the controller's pending work.
 */
public final class ExecuteTask implements Task {
   public final void run2() {
      AppController.getInstance().processPendingActions();
   }
}
